/*
 * A process-wide list of live activities, filled by the create and destroy lifecycle callbacks.
 * Every list method is synchronized on the single instance, so pushes, pops and reads from any
 * thread see one order. The last element is the newest, which currentActivity returns.
 */
package com.calrito.lib.framework.manage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first. PuzzApplication registers it for the activity
 * lifecycle, so every activity is pushed when created and popped when destroyed.
 */
public class ActivityStackMgr implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStackMgr instance = new ActivityStackMgr();

    private final List<Activity> stack = new ArrayList<Activity>();

    public static ActivityStackMgr getInstance() {
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        // The contains check keeps an activity that is pushed by hand, as AppManager.addActivity
        // does, and again by the callback from appearing twice.
        if (!stack.contains(activity)) {
            stack.add(activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        stack.remove(activity);
    }

    /**
     * The most recently created activity still open, or null.
     */
    public synchronized Activity currentActivity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public synchronized <T extends Activity> T getActivityByName(Class<T> cls) {
        for (Activity activity : stack) {
            // Exact class match: an instance of a subclass of cls is not returned, and the oldest
            // matching instance wins.
            if (activity.getClass() == cls) {
                return cls.cast(activity);
            }
        }
        return null;
    }

    public synchronized void finishAllActivity() {
        // Iterates a copy so that any removal through popActivity cannot disturb the loop.
        for (Activity activity : new ArrayList<Activity>(stack)) {
            activity.finish();
        }
        stack.clear();
    }

    public synchronized void clear() {
        stack.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        pushActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        popActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
