package com.weltaren.mogi.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.calrito.lib.kit.application.PuzzApplication;

/**
 * Resource and thread helpers that need no context of their own.
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(PuzzApplication.context(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(PuzzApplication.context(), resId);
    }

    public static Resources getResources() {
        return PuzzApplication.context().getResources();
    }

    /**
     * Detaches the view from its parent, if it has one.
     */
    public static void removeSelfFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Runs the task on the main thread: now when called there, else as soon as it is free.
     */
    public static void runUIThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
