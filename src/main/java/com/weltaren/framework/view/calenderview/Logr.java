/*
 * Neither method does anything, so every message or format with arguments passed here is dropped.
 */
package com.weltaren.framework.view.calenderview;

final class Logr {

    public static void d(String msg) {
    }

    public static void d(String format, Object... args) {
    }
}
