/*
 * Shows a confirmation dialog for deleting one log entry, with caller-supplied text and a
 * localized delete label. Confirming shows a blocking loading dialog and asks FMDataManager to
 * delete the log. On success it sets the refresh preference, posts two sticky events and dismisses
 * both dialogs; on failure only the loading dialog closes, so the user can retry or close.
 */
package com.weltaren.framework.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.event.HomeWorkEvent;
import com.weltaren.mogi.event.TaskDetailActivityEvent;
import com.weltaren.mogi.model.UserSpell;
import com.weltaren.mogi.utils.CommonUtil;

import org.greenrobot.eventbus.EventBus;

public class TaskDetailDeleteLogDialog extends AlertDialog implements
        View.OnClickListener {

    private Context context;
    private Long log_id;
    private String message;

    /**
     * log_id identifies the entry passed to deleteLog; message is shown as the dialog body.
     */
    public TaskDetailDeleteLogDialog(Context context, int theme, Long log_id,String message) {
        super(context, theme);
        this.context = context;
        this.log_id = log_id;
        this.message=message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.delete_spell_dialog);

        ImageButton quit_dialog_close = (ImageButton) findViewById(R.id.delete_dialog_close);
        TextView quit_event = (TextView) findViewById(R.id.quit_event);
        TextView dialog_content=(TextView)findViewById(R.id.dialog_content);
        dialog_content.setTextColor(CommonUtil.getColor(R.color.head_text_black));
        dialog_content.setText(message);
        quit_event.setText(FamenApplication.getPref(Constant.FMLANG_Global_Delete, ""));
        quit_dialog_close.setOnClickListener(this);
        quit_event.setOnClickListener(this);
        Window dialogWindow = this.getWindow();
        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The window takes 90 percent of the screen width, e.g. 1080 px gives 972 px.
        lp.width = (int) (width * 0.9);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quit_event:
                final LoadingDialog customDialog = new LoadingDialog(context,
                        R.layout.login_dialog, R.style.loading_dialog);
                // The loading dialog cannot be cancelled, so it stays up until one of the
                // callbacks dismisses it.
                customDialog.setCancelable(false);
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.show();
                FMDataManager.instance(context).deleteLog(log_id, new PuzzDataCallback<UserSpell>() {
                    @Override
                    public void onSuccess(UserSpell data) {
                        FamenApplication.setPrefValue(Constant.NEED_REFRESH, true);
                        // Sticky posting keeps the last event of each type, so subscribers that
                        // register later still receive the deletion result.
                        EventBus.getDefault().postSticky(new HomeWorkEvent(0,data,2));
                        EventBus.getDefault().postSticky(new TaskDetailActivityEvent("",2));
                        customDialog.dismiss();
                        TaskDetailDeleteLogDialog.this.dismiss();
                    }

                    @Override
                    public void onFailure(String message, Object data) {
                        customDialog.dismiss();
                    }
                });
                break;
            case R.id.delete_dialog_close:
                this.dismiss();
                break;
            default:
                break;
        }

    }

}
