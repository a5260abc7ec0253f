package com.weltaren.mogi.utils;

import android.util.Log;

/**
 * The app's log lines, under the tag "famen" unless one is given.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void logI(String message) {
        Log.i("famen", String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
