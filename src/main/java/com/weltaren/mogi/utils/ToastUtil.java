/*
 * Shows a short toast on the application context, passing the call through CommonUtil.runUIThread
 * so that callers on any thread reach the main looper.
 */
package com.weltaren.mogi.utils;

import android.widget.Toast;

import com.calrito.lib.kit.application.PuzzApplication;

/**
 * A plain short toast, shown from any thread.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(final String message) {
        CommonUtil.runUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PuzzApplication.context(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
