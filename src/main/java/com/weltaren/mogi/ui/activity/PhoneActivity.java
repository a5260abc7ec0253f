/*
 * Binds a phone number through an SMS code. getNum accepts an 11-character number, starts a
 * 60-second countdown on the send button and asks FMDataManager to send a code. The text watcher
 * on the code field enables the confirm text once six characters are present, and confirming
 * checks the code with userCheckSms. On success the number is saved in preferences and returned to
 * the caller as RESULT_OK under Constant.INTENT_PHONENUM.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.framework.view.susedittext.SusEditText;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.utils.LogUtil;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

@ContentView(id = R.layout.activity_phone)
public class PhoneActivity extends PuzzActivity {

    @FindView(id = R.id.edit1)
    private EditText edit1;
    @FindView(id=R.id.img_back,click="gobakc")
    private ImageView imgback;
    @FindView(id = R.id.edit2)
    private SusEditText edit2;
    private String json1;
    private PhoneActivity context;
    @FindView(id = R.id.get, click = "getNum")
    private Button btn;// 获取验证码按钮
    private TimeCount time;
    /**
     * Number captured when a code is requested. The confirm step saves and returns this value, so
     * it is only set once getNum has accepted a number.
     */
    private String tel;
    @FindView(id = R.id.txtcom)
    private TextView txtcom;

    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        context = this;
        initView();
    }

    private void initView() {
        // Counts down 60000 ms, ticking every 10 ms. The label only shows whole seconds, so most
        // ticks rewrite the same text.
        time = new TimeCount(60000, 10);// 构造CountDownTimer对象
        edit2.addTextChangedListener(watcher);
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            btn.setText("重新验证");
            // When the countdown ends, the button becomes clickable again so a new code can be
            // requested.
            btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn.setClickable(false);
            // Integer division gives whole seconds; for example, 45320 ms left shows "45秒".
            btn.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    TextWatcher watcher = new TextWatcher() {
        // Holds the sequence passed to beforeTextChanged, whose length afterTextChanged then
        // tests.
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // Six characters are taken as a complete code: the confirm text turns white and gets
            // its click listener. Below six, nothing changes here.
            if (temp.length() == 6) {
                txtcom.setTextColor(Color.WHITE);
                txtcom.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Sends the trimmed content of the code field for checking; the phone
                        // number is not passed in this call.
                        FMDataManager.instance(context).userCheckSms(
                                edit2.getText().toString().trim(),
                                new PuzzDataCallback<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        // 保存用户的手机号码
                                        FamenApplication.setPrefValue(
                                                Constant.INTENT_PHONENUM,
                                                tel);
                                        MyCustomerToast.toastShow(context,
                                                "手机号绑定成功!", "YES");
                                        Intent intent = new Intent();
                                        intent.putExtra(Constant.INTENT_PHONENUM,
                                                tel);
                                        // The caller receives the bound number in the result
                                        // intent as well as through the saved preference.
                                        setResult(RESULT_OK, intent);
                                        context.finish();
                                    }

                                    @Override
                                    public void onFailure(String message, Object extra) {
                                      LogUtil.logI("绑定手机号:"+message);
                                    }
                                });
                    }
                });
            }
        }
    };

    public void getNum(View v) {
        // Only input of exactly 11 characters after trimming starts the countdown and sends the
        // request; anything else is ignored without feedback.
        if (edit1.getText().toString().trim().length() == 11) {
            time.start();
            tel = edit1.getText().toString();
            FMDataManager.instance(context).userSendSms(tel, new PuzzDataCallback<String>() {
                @Override
                public void onSuccess(String data) {
                }

                @Override
                public void onFailure(String message, Object extra) {
                }
            });
        }
    }

    
    public void gobakc(View view){
        super.finish();
    }

}
