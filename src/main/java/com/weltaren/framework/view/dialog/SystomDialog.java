/*
 * Builds a one-button notice from the systom_dialog layout with the R.style.dialog theme, and
 * tapping the button dismisses it.
 */
package com.weltaren.framework.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;

/**
 * A notice: the message and a button that closes it.
 */
public class SystomDialog extends Dialog {

    public SystomDialog(Context context, String message) {
        super(context, R.style.dialog);
        setContentView(R.layout.systom_dialog);
        ((TextView) findViewById(R.id.dialog_content)).setText(message);
        TextView ok = (TextView) findViewById(R.id.tv_check);
        // The button label is looked up under Constant.FMLANG_Global_OK each time a dialog is
        // built, rather than taken from the layout, so it follows whatever language text is
        // stored.
        ok.setText(FamenApplication.getPref(Constant.FMLANG_Global_OK, ""));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
