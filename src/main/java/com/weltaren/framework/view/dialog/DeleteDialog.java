/*
 * Shows a confirmation dialog for deleting one user spell. Confirming opens a blocking loading
 * dialog and asks FMDataManager to delete the record identified by us_id. On success it sets the
 * refresh flag, shows a toast and posts a sticky HomeWorkEvent carrying the list position, then
 * closes. On failure only a toast appears and the confirmation stays open. The context passed in
 * must be an Activity, because both the width lookup and the toasts cast it.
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

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.event.HomeWorkEvent;
import com.weltaren.mogi.utils.CommonUtil;

import org.greenrobot.eventbus.EventBus;

public class DeleteDialog extends AlertDialog implements View.OnClickListener {
    private Context context;
    /**
     * Index handed back unchanged inside the HomeWorkEvent after a successful delete.
     */
    private int position;
    /**
     * Key of the spell record sent to deleteSpell.
     */
    private Long us_id;

    public DeleteDialog(Context context, int theme, Long id, int position) {
        super(context, theme);
        this.position = position;
        this.context = context;
        this.us_id = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_spell_dialog);
        ImageButton quit_dialog_close = (ImageButton) findViewById(R.id.delete_dialog_close);
        TextView quit_event = (TextView) findViewById(R.id.quit_event);

        TextView dialog_content = (TextView) findViewById(R.id.dialog_content);
        dialog_content.setTextColor(CommonUtil.getColor(R.color.head_text_black));
        // Both texts come from preferences with an empty default, so a missing key leaves the
        // message or the button blank.
        dialog_content.setText(FamenApplication.getPref(Constant.FMLANG_UserSpell_MakeSureDeleate, ""));
        quit_event.setText(FamenApplication.getPref(Constant.FMLANG_Global_Delete, ""));
        quit_dialog_close.setOnClickListener(this);
        quit_event.setOnClickListener(this);

        Window dialogWindow = getWindow();

        // A context that is not an Activity throws ClassCastException at this cast.
        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        dialogWindow.setGravity(Gravity.CENTER);
        // On a 1080-pixel-wide display this gives 972.
        lp.width = (int) (width * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_dialog_close:
                this.dismiss();
                break;
            case R.id.quit_event:
                // The loading dialog cannot be cancelled by back or by an outside touch, so only
                // one of the callbacks below closes it.
                final LoadingDialog customDialog = new LoadingDialog(context, R.layout.login_dialog, R.style.loading_dialog);
                customDialog.setCancelable(false);
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.show();
                FMDataManager.instance(context).deleteSpell(us_id, new PuzzDataCallback<Object>() {
                    @Override
                    public void onSuccess(final Object data) {
                        customDialog.dismiss();
                        // Sets the NEED_REFRESH preference, then posts a sticky event, which
                        // EventBus also delivers to subscribers that register later; it carries a
                        // null payload and 4 as its third argument.
                        FamenApplication.setPrefValue(Constant.NEED_REFRESH, true);
                        MyCustomerToast.toastShow((Activity) context, "删除成功", "YES");
                        EventBus.getDefault().postSticky(new HomeWorkEvent(position, null, 4));
                        // The confirmation closes only on success; in the failure branch it stays
                        // open so the delete can be tried again.
                        DeleteDialog.this.dismiss();
                    }

                    @Override
                    public void onFailure(String message, final Object data) {
                        customDialog.dismiss();
                        MyCustomerToast.toastShow((Activity) context, "删除失败", "NO");
                    }
                });

                break;
            default:
                break;
        }
    }
}
