package com.calrito.lib.kit.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calrito.lib.framework.manage.ActivityStackMgr;

import java.util.UUID;

/**
 * Base application: keeps the application context for the library and tracks the open activities.
 */
public class PuzzApplication extends Application {

    private static PuzzApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActivityStackMgr.getInstance().clear();
        registerActivityLifecycleCallbacks(ActivityStackMgr.getInstance());
    }

    public static Context context() {
        return instance;
    }

    /**
     * An id made on the first call and kept for this installation.
     */
    public static String getInstallId() {
        SharedPreferences prefs = instance.getSharedPreferences("puzz", Context.MODE_PRIVATE);
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", id).commit();
        }
        return id;
    }

    /**
     * package/version (Android release; model), sent with every request.
     */
    public static String getDefaultUserAgent() {
        String version = "";
        try {
            version = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keeps the empty version
        }
        return instance.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
