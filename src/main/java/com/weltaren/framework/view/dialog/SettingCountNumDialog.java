/*
 * Lets the user edit one numeric setting of a user spell, selected by state: with state 1 the
 * entered number becomes begin_number, and with state 2 it becomes schedule_total. The caller
 * supplies the layout resource, which onCreate inflates. onCreate then fills in the title and
 * time, attaches a custom keyboard to the edit field and spans the window across the screen. On
 * confirm the number goes to FMDataManager.editUserSpell. Success posts three sticky events
 * carrying the result and the entered text, and both success and failure close the dialog.
 */
package com.weltaren.framework.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.framework.view.keybord.SettingKeyBordTaskDetail;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.UserSpellDto;
import com.weltaren.mogi.dto.UserSpellEditDto;
import com.weltaren.mogi.event.HomeWorkEvent;
import com.weltaren.mogi.event.TaskDetailActivityEvent;
import com.weltaren.mogi.event.TaskDetailSettingEvent;
import com.weltaren.mogi.model.UserSpell;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class SettingCountNumDialog extends AlertDialog {

    private EditText etCount;
    private TextView text_show;
    /**
     * Selects which field is edited (1 or 2); any other value makes the confirm button close the
     * dialog without a request. It also sets the field's line limit and is passed on in the
     * events.
     */
    private int state;
    /**
     * Layout resource from the caller; it must contain the edit, count_title, clickbtn, ivc,
     * show_num and txt_time views that initView looks up.
     */
    private final int layout;
    private int position;
    private UserSpellDto userSpellDto;
    private Context context;

    public SettingCountNumDialog(Context context, int theme, UserSpellDto userSpellDto, int position, int state, final int layout) {
        super(context, theme);
        this.layout = layout;
        this.position = position;
        this.state = state;
        this.userSpellDto = userSpellDto;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        initView();

        // initView has already assigned etCount, which this keyboard receives.
        new SettingKeyBordTaskDetail(this,context, etCount, userSpellDto, position, state).showKeyboard();

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度设置为屏幕宽度
        dialogWindow.setAttributes(lp);
    }


    private void initView() {
        etCount = (EditText) findViewById(R.id.edit);
        // State 1 allows up to 8 lines; every other state allows 9.
        if (state == 1) {
            etCount.setMaxLines(8);
        } else {
            etCount.setMaxLines(9);
        }
        TextView count = (TextView) findViewById(R.id.count_title);
        count.setText(userSpellDto.getSpell_name());
        etCount.addTextChangedListener(new EditChangedLister());

        TextView clickBtn = (TextView) findViewById(R.id.clickbtn);
        ImageView ivc = (ImageView) findViewById(R.id.ivc);
        ivc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        clickBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The loading dialog appears before the input is checked, so every exit path below
                // must dismiss it.
                final LoadingDialog customDialog = new LoadingDialog(context, R.layout.login_dialog, R.style.loading_dialog);
                customDialog.setCancelable(false);
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.show();
                String text= etCount.getText().toString().trim();
                UserSpellEditDto userSpellEditDto = new UserSpellEditDto();
                // For example, state 2 with text "300" sets schedule_total to 300 and leaves
                // begin_number unset; state 1 with empty text falls to the else branch, which
                // closes both dialogs.
                if (state == 1 && text.length() > 0) {
                    userSpellEditDto.setBegin_number(Long.parseLong(text));
                } else if (state == 2 && text.length() > 0) {
                    userSpellEditDto.setSchedule_total(Long.parseLong(text));
                }else {
                    customDialog.dismiss();
                    dismiss();
                    return;
                }
                // usid is set only on the two valid branches, because the else branch has already
                // returned.
                userSpellEditDto.setUsid(userSpellDto.getUs_id());
                FMDataManager.instance(context).editUserSpell(userSpellEditDto, new PuzzDataCallback<UserSpell>() {
                    @Override
                    public void onSuccess(final UserSpell data) {

                        // The HomeWorkEvent index is position minus 2, so position 5 becomes 3;
                        // state is passed as its third argument.
                        EventBus.getDefault().postSticky(new HomeWorkEvent(position - 2, data,state));
                        // These events re-read the field instead of using the earlier local, so
                        // they hold whatever the field shows when the response arrives.
                        EventBus.getDefault().postSticky(new TaskDetailActivityEvent(etCount.getText().toString().trim(), 2));
                        customDialog.dismiss();
                        MyCustomerToast.toastShow((Activity) context, "设置成功", "YES");

                        EventBus.getDefault().postSticky(new TaskDetailSettingEvent(state,etCount.getText().toString().trim()));
                        dismiss();
                    }

                    @Override
                    public void onFailure(String message, final Object data) {
                        customDialog.dismiss();
                        MyCustomerToast.toastShow((Activity) context, "操作失败", "NO");
                        // Unlike the report dialog, this one also closes on failure, so the
                        // entered number is discarded.
                        dismiss();
                    }
                });
            }
        });

        text_show = (TextView) findViewById(R.id.show_num);

        TextView txttime = (TextView) findViewById(R.id.txt_time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        txttime.setText(dateFormat.format(curDate));

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etCount.getWindowToken(), 0);
        }

        // Consuming every touch keeps a tap from focusing the field or opening the system
        // keyboard, which leaves input to the custom keyboard.
        etCount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    class EditChangedLister implements TextWatcher {
        private CharSequence temp;// 监听前的文本
        private final int charMaxNum = 10;
        private int editStart;// 光标开始位置
        private int editEnd;// 光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Rebuilds the label from the full text on each change, including deletions, and
            // appends the unit text from preferences.
            text_show.setText(FMDataManager.instance(context).changeNumToString(s.toString()) + FamenApplication.getPref(Constant.FMLANG_TaskDetail_Count_Unit, ""));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }


    }

}
