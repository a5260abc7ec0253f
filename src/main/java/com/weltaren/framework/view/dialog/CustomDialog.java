/*
 * A plain Dialog subclass whose constructors pass the context, and optionally a theme, straight to
 * Dialog.
 */
package com.weltaren.framework.view.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义dialog
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context) {
        super(context);
    }
}
