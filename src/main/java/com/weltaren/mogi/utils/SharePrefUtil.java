/*
 * Reads and writes boolean and string values in the private shared-preferences file named
 * "config", through whichever context each call passes in.
 */
package com.weltaren.mogi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sign-in state kept apart from the app's other preferences.
 */
public final class SharePrefUtil {

    private SharePrefUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // commit() writes to disk before returning and blocks the caller, so a read straight after
        // sees the new value; its success result is ignored.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }
}
