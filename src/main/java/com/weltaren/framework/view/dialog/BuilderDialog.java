/*
 * A full-width alert dialog with three text buttons. The buttons open the system wireless
 * settings, run the application's init again, or exit the app through the app manager. onCreate
 * inflates the layout and routes all three buttons to this dialog's own onClick. It then resizes
 * and moves the window, and onClick picks the action by view id.
 */
package com.weltaren.framework.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltaren.framework.manager.AppManager;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;

public class BuilderDialog extends AlertDialog implements View.OnClickListener {
    private Context context;

    /**
     * The context must be an Activity: onCreate casts it to read the display height, and onClick
     * starts activities and exits the app with it.
     */
    public BuilderDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog);

        TextView tv_check, tv_retry, tv_cancle;
        tv_check = (TextView) findViewById(R.id.tv_check);
        tv_retry = (TextView) findViewById(R.id.tv_retry);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);

        tv_check.setOnClickListener(this);
        tv_retry.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        // A touch outside the window does not close it, so the user has to choose one of the
        // buttons or go back.
        setCanceledOnTouchOutside(false);


        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Moves the window down by the whole default display height in pixels. Horizontally there
        // is no offset.
        wl.y = ((Activity) context).getWindowManager().getDefaultDisplay()
                .getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Pushes the changed attributes to the window so the new width, height and offset take
        // effect.
        onWindowAttributesChanged(wl);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                context.startActivity(intent);
                break;
            case R.id.tv_retry:
                FamenApplication.appInit();
                break;
            case R.id.tv_cancle:
                AppManager.getAppManager().AppExit(context);
                break;
        }
    }
}
