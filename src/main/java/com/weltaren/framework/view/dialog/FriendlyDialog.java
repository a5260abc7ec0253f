/*
 * Shows a centered, message-only dialog in the regtdialog style. The body text is the message
 * given to the constructor, and the close and action views are hidden, so the dialog offers no
 * button of its own. onCreate sizes the window to 90% of the display width.
 */
package com.weltaren.framework.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.utils.CommonUtil;

public class FriendlyDialog extends AlertDialog implements View.OnClickListener {
    private Context context;
    private String message;
    private CustomDialog dialog;

    /**
     * message is shown unchanged as the body text. context must be an Activity for the width lookup
     * in onCreate.
     */
    public FriendlyDialog(Context context, String message) {
        super(context, R.style.regtdialog);
        this.message = message;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quitdialog);
        ImageButton quit_dialog_close = (ImageButton) findViewById(R.id.quit_dialog_close);
        TextView quit_event = (TextView) findViewById(R.id.quit_event);

        TextView dialog_content = (TextView) findViewById(R.id.dialog_content);
        dialog_content.setTextColor(CommonUtil.getColor(R.color.head_text_black));
        dialog_content.setText(message);
        // With both views GONE, the listeners attached next cannot receive taps while the views
        // stay hidden.
        quit_dialog_close.setVisibility(View.GONE);
        quit_event.setVisibility(View.GONE);
        quit_dialog_close.setOnClickListener(this);
        quit_event.setOnClickListener(this);

        Window dialogWindow = getWindow();

        // The cast needs an Activity; any other context type throws ClassCastException here.
        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        dialogWindow.setGravity(Gravity.CENTER);
        // On a 720-pixel-wide display lp.width becomes 648.
        lp.width = (int) (width * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        String version = FamenApplication.getPref(Constant.BASIC_VERSION_URL, "");
        switch (v.getId()) {
            default:
                break;
        }
    }
}
