/*
 * A confirmation dialog for removing a follow of user_id. The caller passes in its own icon, label
 * and follower-count views plus the RelationDto, so this dialog can update them itself. On confirm
 * it calls FMDataManager.removeFollow. Only the success callback changes anything: it swaps the
 * icon and label, lowers the count by one, copies the new status into relationDto and closes. A
 * failed call leaves the views and the open dialog as they were.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.RelationDto;
import com.weltaren.mogi.utils.CommonUtil;

public class CancleFollowDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    /**
     * The caller's views, changed in place after a successful unfollow.
     */
    private ImageView my_profil_iv;
    private TextView my_profil_tv, follow_my;
    /**
     * Shared with the caller, which sees the status written into it on success.
     */
    private RelationDto relationDto;
    private Long user_id;

    /**
     * The context must be an Activity, because onCreate casts it to get the window manager.
     */
    public CancleFollowDialog(Context context, int theme, ImageView my_profil_iv, TextView my_profil_tv, TextView follow_my, RelationDto relationDto, Long user_id) {
        super(context, theme);
        this.context = context;
        this.my_profil_iv = my_profil_iv;
        this.my_profil_tv = my_profil_tv;
        this.follow_my = follow_my;
        this.relationDto = relationDto;
        this.user_id = user_id;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_spell_dialog);

        ImageButton quit_dialog_close = (ImageButton) findViewById(R.id.delete_dialog_close);
        TextView quit_event = (TextView) findViewById(R.id.quit_event);
        TextView dialog_content = (TextView) findViewById(R.id.dialog_content);

        dialog_content.setTextColor(CommonUtil.getColor(R.color.head_text_black));
        // Both texts come from localized string prefs and fall back to an empty string when a key
        // is missing.
        dialog_content.setText(FamenApplication.getPref(Constant.FMLANG_Cancle_Follow, ""));
        quit_event.setText(FamenApplication.getPref(Constant.FMLANG_confirm, ""));


        quit_dialog_close.setOnClickListener(this);
        quit_event.setOnClickListener(this);


        //Activity中就是getWindow()，其它地方向Activity看齐。
        Window dialogWindow = getWindow(); // 得到对话框的窗口．
        WindowManager wm = ((Activity) context).getWindowManager(); // 获取屏幕宽、高用
        int width = wm.getDefaultDisplay().getWidth(); // 获取屏幕的默认宽度
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER); // 设置dialog显示的位置
        // The window takes 90% of the display width, truncated to an int: a 1080 px screen gives
        // 972 px.
        lp.width = (int) (width * 0.9); // 宽度为屏幕宽度的0.9
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_dialog_close:
                dismiss();
                break;
            case R.id.quit_event:
                // The request is asynchronous: the dialog stays open until the callback arrives,
                // and a second tap sends a second request.
                FMDataManager.instance(context).removeFollow(user_id, new PuzzDataCallback<RelationDto>() {
                    @Override
                    public void onSuccess(RelationDto data) {
                        my_profil_iv.setImageResource(R.mipmap.my_follow);
                        my_profil_tv.setText(FamenApplication.getPref(Constant.FMLANG_Follow_txt, ""));
                        // Parses the displayed follower count and shows it minus one, so "12"
                        // becomes "11". Text that Long.parseLong cannot read throws
                        // NumberFormatException here.
                        follow_my.setText(String.valueOf(Long.parseLong(follow_my.getText().toString().trim()) - 1));
                        relationDto.setStatus(data.getStatus());
                        // The dialog is only closed after the views and relationDto have been
                        // updated.
                        dismiss();
                    }

                    @Override
                    public void onFailure(String message, Object data) {
                    }
                });


                break;
        }


    }
}
