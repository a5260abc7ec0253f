// Stand-in for the com.avos.avoscloud.AVOSCloud SDK class: keeps the application context.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    public static Context applicationContext;

    public static void initialize(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }
}
