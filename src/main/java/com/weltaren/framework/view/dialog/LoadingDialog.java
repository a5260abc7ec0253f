package com.weltaren.framework.view.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog showing the given layout while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int layout, int theme) {
        super(context, theme);
        setContentView(layout);
    }
}
