/*
 * Shows an action dialog for one member of one group: toggle that member's admin role, remove them
 * from the group, or cancel. The two server actions go through FMDataManager with callbacks. On
 * success a toast is shown, a sticky ManagerMemberEvent is posted, and the dialog closes. On
 * failure only a toast is shown before closing. The admin toggle is offered only when is_creater
 * is true.
 */
package com.weltaren.framework.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.event.ManagerMemberEvent;

import org.greenrobot.eventbus.EventBus;

public class ManagerMemberDialog extends AlertDialog implements
        View.OnClickListener {
    private Context context;
    private final Long gid;
    private final Long uid;
    /**
     * Boxed Booleans that are unboxed in if tests, so both must be non-null.
     */
    private final Boolean is_creater;
    /**
     * Picks both the toggle label and the code sent to the server.
     */
    private final Boolean is_admin;

    public ManagerMemberDialog(Context context, final Long gid, Long uid, Boolean is_creater, Boolean is_admin) {
        super(context, R.style.dialog);
        this.is_admin = is_admin;
        this.is_creater = is_creater;
        this.gid = gid;
        this.uid = uid;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_dialog);
        LinearLayout ll_check_net = (LinearLayout) findViewById(R.id.ll_check_net);
        TextView tv_check = (TextView) findViewById(R.id.tv_check);
        TextView tv_retry = (TextView) findViewById(R.id.tv_retry);
        TextView tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        // A member who is already admin gets the cancel-admin label; any other member gets the
        // make-admin label.
        if (is_admin){
            tv_check.setText(FamenApplication.getPref(Constant.FMLANG_Group_CancelManager, ""));
        }else{
            tv_check.setText(FamenApplication.getPref(Constant.FMLANG_Group_InsertManager, ""));
        }
        tv_retry.setText(FamenApplication.getPref(Constant.FMLANG_Group_RemoveGroup, ""));
        tv_cancle.setText(FamenApplication.getPref(Constant.FMLANG_cancel, ""));
        // ll_check_net is shown only for is_creater true and is removed from layout (GONE)
        // otherwise.
        if (is_creater){
            ll_check_net.setVisibility(View.VISIBLE);
        }else{
            ll_check_net.setVisibility(View.GONE);
        }

        tv_check.setOnClickListener(this);
        tv_retry.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        // A touch outside the window does not close it; only the cancel row or a finished request
        // does.
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams wl;
        Window window = getWindow();
        wl = window.getAttributes();
        wl.x = 0;
        // The y offset is the default display height in pixels, read through the Activity's window
        // manager, so context must be an Activity.
        wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Hands the edited params to the window so the full width, wrap-content height and offsets
        // take effect.
        onWindowAttributesChanged(wl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                // Toggles the role: "rm" for a current admin, "add" otherwise.
                final String code;
                if (is_admin){
                    code="rm";
                }else{
                    code="add";
                }
                FMDataManager.instance(context).adminUser(gid, uid,code, new PuzzDataCallback<String>(){
                    @Override
                    public void onSuccess(String data) {
                        MyCustomerToast.toastShow((Activity)ManagerMemberDialog.this.context ,FamenApplication.getPref(Constant.FMLANG_TaskDetail_Setting_Success, ""),"YES");
                        // Posted sticky, so a subscriber that registers after this still receives
                        // the latest event.
                        EventBus.getDefault().postSticky(new ManagerMemberEvent());
                        ManagerMemberDialog.this.dismiss();
                    }
                    @Override
                    public void onFailure(String message, Object data) {
                        MyCustomerToast.toastShow((Activity)ManagerMemberDialog.this.context ,FamenApplication.getPref(Constant.FMLANG_TaskDetail_Setting_Fail, ""),"YES");
                        ManagerMemberDialog.this.dismiss();
                    }
                });
                break;
            case R.id.tv_retry:
                // Removes the member uid from group gid. It reports success or failure through the
                // same toast-then-dismiss pattern.
                FMDataManager.instance(context).kicUser(gid, uid, new PuzzDataCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        MyCustomerToast.toastShow((Activity) ManagerMemberDialog.this.context, FamenApplication.getPref(Constant.FMLANG_Group_RemoveSuccessed, ""), "YES");
                        EventBus.getDefault().postSticky(new ManagerMemberEvent());
                        ManagerMemberDialog.this.dismiss();

                    }

                    @Override
                    public void onFailure(String message, Object data) {
                        MyCustomerToast.toastShow((Activity) ManagerMemberDialog.this.context, FamenApplication.getPref(Constant.FMLANG_Group_RemoveFailed, ""), "YES");
                        ManagerMemberDialog.this.dismiss();
                    }
                });
                break;
            case R.id.tv_cancle:
                dismiss();
                break;
            default:
                break;
        }
    }
}
