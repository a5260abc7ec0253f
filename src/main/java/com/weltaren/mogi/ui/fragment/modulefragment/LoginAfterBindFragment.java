/*
 * Lets a user bind a phone number after login: a code is requested for an 11-character number,
 * then checked by one of two buttons, and either check leads on success to the main screen. Labels
 * and hints come from FamenApplication.getPref under Constant keys, each defaulting to an empty
 * string. getNum stores the number in tel and starts a 60-second TimeCount that disables and
 * relabels get_code, and the success handlers later save tel together with the bound flag.
 * bind_phone_btn only gets a click handler once the code field has been edited, while
 * no_bind_phone_btn gets its handler in initView.
 */
package com.weltaren.mogi.ui.fragment.modulefragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.framework.view.dialog.LoadingDialog;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.ui.activity.MainFMActivity;
import com.weltaren.mogi.ui.base.baseactivity.BaseActivity;
import com.weltaren.mogi.utils.CommonUtil;
import com.weltaren.mogi.utils.LogUtil;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;

/**
 * The click values in the FindView annotations match the public goback and getNum methods below,
 * each of which takes the tapped View.
 */
@ContentView(id = R.layout.bind_phone_afterlogin)
public class LoginAfterBindFragment extends PuzzFragment {
    @FindView(click = "goback", id = R.id.bind_img_back)
    private ImageView bind_img_back;
    @FindView(id = R.id.no_bind_phone_btn)
    private TextView no_bind_phone_btn;
    @FindView(id = R.id.bind_title)
    private TextView bind_title;
    @FindView(id = R.id.bind_phone_btn)
    private TextView bind_phone_btn;
    @FindView(id = R.id.bind_desc_0)
    private TextView bind_desc_0;
    @FindView(id = R.id.bind_desc_1)
    private TextView bind_desc_1;
    @FindView(id = R.id.bind_desc_2)
    private TextView bind_desc_2;
    @FindView(id = R.id.bind_desc_3)
    private TextView bind_desc_3;
    @FindView(id = R.id.edit_phonenum)
    private EditText edit_phonenum;
    @FindView(id = R.id.edit_code)
    private EditText edit_code;
    @FindView(click = "getNum", id = R.id.get_code)
    private TextView get_code;
    /**
     * Cooldown for get_code, built once in initView and started by each getNum call that passes
     * the length check.
     */
    private TimeCount time;
    /**
     * Host activity, cast in afterCreateView; the cast fails if the fragment sits in an activity
     * that is not a BaseActivity.
     */
    private BaseActivity context;
    /**
     * Number from the last getNum call that passed the length check; it stays null until then, and
     * both success handlers store whatever it holds.
     */
    private String tel;

    @Override
    public void afterCreateView(View contentView, ViewGroup container, Bundle savedInstanceState) {
        context = (BaseActivity) getActivity();
        bind_title.setText(FamenApplication.getPref(Constant.FMLANG_Loginafter_bind_title, ""));
        initView();
    }

    private void initView() {
        // The total is 60 000 ms with a 10 ms tick, so onTick runs many times a second but the
        // shown count changes only once per second.
        time = new TimeCount(60 * 1000, 10);
        // Watching the code field is what later gives bind_phone_btn its click handler.
        edit_code.addTextChangedListener(watcher);
        // A stored user object selects the bound-number label; without one the new-user label is
        // shown.
        UserDto userDto = FamenApplication.getPrefObject("com.mogi.user",
                UserDto.class);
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
        // Starts get_code in its enabled look, the same look TimeCount.onFinish restores.
        get_code.setBackgroundResource(R.drawable.bg_getcode);
        get_code.setTextColor(CommonUtil.getColor(R.color.white));

        // This button checks the trimmed code through userCheckSmsex, sending it as is even when
        // empty; the result handling matches bind_phone_btn's.
        no_bind_phone_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LoadingDialog dialog = new LoadingDialog(context, R.layout.login_dialog, R.style.loading_dialog);
                dialog.show();
                FMDataManager.instance(context).userCheckSmsex(edit_code.getText().toString().trim(), new PuzzDataCallback<String>() {
                    @Override
                    public void onSuccess(final String data) {
                        // On success the bound flag and tel are saved, then the main screen is
                        // started and the dialog dismissed before this activity finishes.
                        FamenApplication.setPrefValue(Constant.IS_BIND_PHONENUM, true);
                        FamenApplication.setPrefValue(Constant.INTENT_PHONENUM, tel);
                        MyCustomerToast.toastShow(context, FamenApplication.getPref(Constant.FMLANG_setting_phone_code_success, ""), "YES");
                        Intent intent = new Intent(context, MainFMActivity.class);
                        context.startActivity(intent);
                        dialog.dismiss();
                        context.finish();
                    }

                    @Override
                    public void onFailure(final String message, final Object data) {
                        // A failure only logs, closes the dialog and shows the server message,
                        // leaving the user on this screen to try again.
                        LogUtil.logI("绑定手机号:" + message);
                        dialog.dismiss();
                        MyCustomerToast.toastShow(context, message, "NO");
                    }
                });
            }
        });
    }

    /**
     * Any edit of the code field, deleting text included, runs afterTextChanged again.
     */
    TextWatcher watcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit whitens the button text and replaces its click listener with a new one
            // that does the same work, so the button has a handler from the first edit on.
            bind_phone_btn.setTextColor(Color.WHITE);
            bind_phone_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final LoadingDialog dialog = new LoadingDialog(context, R.layout.login_dialog, R.style.loading_dialog);
                    dialog.show();
                    // Same flow as no_bind_phone_btn, but the code is checked through
                    // userCheckSms.
                    FMDataManager.instance(context).userCheckSms(edit_code.getText().toString().trim(), new PuzzDataCallback<String>() {
                        @Override
                        public void onSuccess(final String data) {
                            FamenApplication.setPrefValue(Constant.IS_BIND_PHONENUM, true);
                            FamenApplication.setPrefValue(Constant.INTENT_PHONENUM, tel);
                            MyCustomerToast.toastShow(context, FamenApplication.getPref(Constant.FMLANG_setting_phone_code_success, ""), "YES");
                            Intent intent = new Intent(context, MainFMActivity.class);
                            context.startActivity(intent);
                            dialog.dismiss();
                            context.finish();
                        }

                        @Override
                        public void onFailure(final String message, final Object data) {
                            LogUtil.logI("绑定手机号:" + message);
                            dialog.dismiss();
                            MyCustomerToast.toastShow(context, message, "NO");
                        }
                    });
                }
            });
        }

    };

    public void getNum(View view) {
        // Only a trimmed length of exactly 11 is accepted; a 10-character entry does nothing at
        // all: no timer, no request, and tel is left as it was.
        if (edit_phonenum.getText().toString().trim().length() == 11) {
            // The timer starts before the request and runs whatever the result, since both
            // callbacks are empty.
            time.start();
            // tel takes the field text untrimmed, while the length check above used the trimmed
            // text.
            tel = edit_phonenum.getText().toString();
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

    /**
     * Drives the get_code cooldown: grey and unclickable while ticking, enabled again with a
     * resend label when time runs out.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            get_code.setBackgroundResource(R.drawable.bg_getcode);
            get_code.setTextColor(CommonUtil.getColor(R.color.white));
            // The label becomes the resend text from preferences, and setClickable(true) undoes
            // the lock set on every tick.
            get_code.setText(FamenApplication.getPref(Constant.FMLANG_rebind_phone_code_btn, ""));
            get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clicks are locked on every tick, so getNum cannot run again until onFinish.
            get_code.setClickable(false);
            get_code.setBackgroundResource(R.drawable.bg_getcode_gray);
            get_code.setTextColor(CommonUtil.getColor(R.color.head_text_black));
            // Whole seconds left, truncated: 59990 ms shows 59 and 999 ms shows 0.
            get_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Tied to bind_img_back; hands back-navigation to the host activity with a null view.
     */
    public void goback(View view) {
        context.goback(null);
    }
}
