// Stand-in for the com.avos.avoscloud.AVAnalytics SDK class: page analytics calls that record nothing.
package com.avos.avoscloud;

public class AVAnalytics {
    public static void onFragmentStart(String pageName) {
    }

    public static void onFragmentEnd(String pageName) {
    }
}
