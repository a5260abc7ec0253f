/*
 * Lets a logged-in user bind a phone number with an SMS code. getNum accepts an 11-character
 * number, starts a 60-second countdown on the code button and asks the server to send a code. It
 * also keeps the number in tel. Editing the code field wires the bind button, which verifies the
 * code. On success the bound flag and tel are saved to preferences and the user is moved to the
 * main screen. The on-screen texts are read from preference keys under Constant.
 */
package com.weltaren.mogi.ui.fragment.loginfragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.framework.view.dialog.LoadingDialog;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.ui.activity.LeadActivity;
import com.weltaren.mogi.ui.activity.MainFMActivity;
import com.weltaren.mogi.ui.base.baseactivity.BaseActivity;
import com.weltaren.mogi.utils.CommonUtil;
import com.weltaren.mogi.utils.LogUtil;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;
import com.calrito.lib.framework.manage.ActivityStackMgr;

@ContentView(id = R.layout.bind_phone_afterlogin)
public class LoginAfterBindFragment extends PuzzFragment {

    /**
     * The click attribute names getNum, so renaming that method means changing this string too.
     */
    @FindView(click = "getNum", id = R.id.get_code)
    private TextView get_code;// 获取口令

    @FindView(id = R.id.bind_phone_btn)
    private TextView bind_phone_btn;


    @FindView(id = R.id.edit_phonenum)
    private EditText edit_phonenum;

    @FindView(id = R.id.edit_code)
    private EditText edit_code;//口令


    @FindView(id = R.id.bind_desc_0)
    private TextView bind_desc_0;

    @FindView(id = R.id.bind_desc_1)
    private TextView bind_desc_1;

    @FindView(id = R.id.bind_desc_2)
    private TextView bind_desc_2;

    @FindView(id = R.id.bind_desc_3)
    private TextView bind_desc_3;

    private FragmentActivity context;


    /**
     * Number captured when the code was requested; this, not the field's later contents, is what
     * gets saved as the bound number.
     */
    private String tel;

    private TimeCount time;


    @Override
    public void afterCreateView(View contentView, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The host must be a BaseActivity, whose title view receives the bind title.
        BaseActivity activity = (BaseActivity) context;
        activity.base_title.setText(FamenApplication.getPref(Constant.FMLANG_Loginafter_bind_title, ""));
        initView();


    }


    private void initView() {

        // 60,000 ms in total with a tick every 10 ms; onTick shows whole seconds, so most ticks
        // repaint the same label.
        time = new TimeCount(60000, 10);
        // The bind button gets its click handler only from this watcher, so binding is wired only
        // once the code field's text changes.
        edit_code.addTextChangedListener(watcher);


        // The button label depends on whether a user object is saved under this preference key.
        UserDto userDto = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
        if (userDto != null) {
            bind_phone_btn.setText(FamenApplication.getPref(Constant.FMLANG_UserSetting_BoundPhoneNumber, ""));

        } else {
            bind_phone_btn.setText(FamenApplication.getPref(Constant.FMLANG_BindPhone_NewUser, ""));

        }
        edit_phonenum.setHint(FamenApplication.getPref(Constant.FMLANG_group_hint_phonenum, ""));
        edit_code.setHint(FamenApplication.getPref(Constant.FMLANG_group_hint_code, ""));
        bind_desc_0.setText(FamenApplication.getPref(Constant.FMLANG_Loginafter_bind_desc0, ""));
        bind_desc_1.setText(FamenApplication.getPref(Constant.FMLANG_Loginafter_bind_desc1, ""));
        bind_desc_2.setText(FamenApplication.getPref(Constant.FMLANG_Loginafter_bind_desc2, ""));
        bind_desc_3.setText(FamenApplication.getPref(Constant.FMLANG_Loginafter_bind_desc3, ""));
        get_code.setBackgroundResource(R.drawable.bg_getcode);
        get_code.setTextColor(CommonUtil.getColor(R.color.white));

    }




    public void getNum(View view){

        // Only a trimmed length of exactly 11 is accepted; any other input is ignored without
        // feedback.
        if(edit_phonenum.getText().toString().trim().length() == 11){
            // The countdown starts before the request and runs whatever the outcome.
            time.start();
            // tel keeps the raw field text, not the trimmed value used for the length check.
            tel = edit_phonenum.getText().toString();
            // Both callbacks are empty, so neither success nor failure of the send is shown to the
            // user.
            FMDataManager.instance(context).userSendSms(tel, new PuzzDataCallback<String>() {
                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onFailure(String message, Object data) {

               }
            });
        }
    }


    TextWatcher watcher = new TextWatcher() {

        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit and sets a new listener each time, replacing the previous one;
            // white text marks the button as active.
            bind_phone_btn.setTextColor(Color.WHITE);
            bind_phone_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final LoadingDialog dialog = new LoadingDialog(context, R.layout.login_dialog, R.style.loading_dialog);
                    dialog.show();
                    // Only the trimmed code is sent; the phone number is not part of this call.
                    FMDataManager.instance(context).userCheckSms(edit_code.getText().toString().trim(), new PuzzDataCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // Marks the account as bound and stores the number captured in getNum.
                            FamenApplication.setPrefValue(Constant.IS_BIND_PHONENUM, true);
                            FamenApplication.setPrefValue(Constant.INTENT_PHONENUM, tel);

                            MyCustomerToast.toastShow(context, FamenApplication.getPref(Constant.FMLANG_setting_phone_code_success, ""), "YES");
                            Intent intent = new Intent(context, MainFMActivity.class);
                            intent.putExtra("FM_MAIN", "FM_MAIN");
                            // The main screen is started before this activity (and LeadActivity,
                            // when it is still open) finish, so a screen is always showing.
                            context.startActivity(intent);
                            // LeadActivity is looked up in the activity stack and finished only if
                            // it is still there.
                            LeadActivity lead = ActivityStackMgr.getInstance().<LeadActivity>getActivityByName(LeadActivity.class);
                            if (lead != null) lead.finish();
                            dialog.dismiss();
                            context.finish();
                        }

                        @Override
                        public void onFailure(String message, Object data) {
                            LogUtil.logI("绑定手机号:" + message);
                            dialog.dismiss();
                            // The server's failure message is shown as-is, and the dialog is
                            // closed first so the screen stays usable for another try.
                            MyCustomerToast.toastShow(context, message, "NO");
                        }
                    });
                }
            });
        }
    };


    /**
     * Drives the resend countdown on get_code; it reads the fragment's views, so it must only run
     * while they exist.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the button gets back its active look, a resend label and
            // clickability.
            get_code.setBackgroundResource(R.drawable.bg_getcode);
            get_code.setTextColor(CommonUtil.getColor(R.color.white));
            get_code.setText(FamenApplication.getPref(Constant.FMLANG_rebind_phone_code_btn, ""));
            get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Kept unclickable on every tick so a second SMS cannot be requested during the
            // countdown.
            get_code.setClickable(false);
            get_code.setBackgroundResource(R.drawable.bg_getcode_gray);
            get_code.setTextColor(CommonUtil.getColor(R.color.head_text_black));
            // Integer division floors the remaining time: 59,990 ms left shows 59秒 and 999 ms
            // shows 0秒.
            get_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
