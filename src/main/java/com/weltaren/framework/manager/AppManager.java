package com.weltaren.framework.manager;

import android.app.Activity;
import android.content.Context;

import com.calrito.lib.framework.manage.ActivityStackMgr;

/**
 * The app's activity stack as the screens use it; kept by ActivityStackMgr.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        ActivityStackMgr.getInstance().pushActivity(activity);
    }

    public Activity currentActivity() {
        return ActivityStackMgr.getInstance().currentActivity();
    }

    /**
     * Leaves the app by finishing every open activity.
     */
    public void AppExit(Context context) {
        ActivityStackMgr.getInstance().finishAllActivity();
    }
}
