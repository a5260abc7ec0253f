/*
 * A full-width dialog for reporting a count for one UserSpell. It shows the spell name and the
 * time it was opened. It prefills a count cached under the user id plus spell name, and shows the
 * entry formatted with a unit as it changes. Confirm wraps the trimmed number in a SpellLogAddDto
 * and sends it with FMDataManager.addLog while a non-cancelable loading dialog is shown. On
 * success it clears the cache, sets the refresh flag, starts the count animation activity, posts a
 * sticky HomeWorkEvent and resets the caller's count views. On failure it shows a toast and stays
 * open.
 */
package com.weltaren.framework.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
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
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.SpellLogAddDto;
import com.weltaren.mogi.event.HomeWorkEvent;
import com.weltaren.mogi.model.UserSpell;
import com.weltaren.mogi.ui.activity.TaskCountNumAnimActivity;
import com.weltaren.mogi.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class ClickCountNumDialog extends AlertDialog {
    private Context context;
    private  UserSpell userSpell;
    private EditText etCount;
    private TextView text_show,count_num_text,count_num_ac;
    /**
     * Passed on unchanged in the HomeWorkEvent posted after a successful send.
     */
    private int position;

    /**
     * The context must be an Activity, because the failure toast casts it.
     */
    public ClickCountNumDialog(Context context, int theme, UserSpell userSpell, int position, TextView count_num_text, TextView count_num_ac) {
        super(context, theme);
        this.count_num_text=count_num_text;
        this.count_num_ac=count_num_ac;
        this.position=position;
        this.userSpell=userSpell;
        this.context=context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_number);
        initView();

        Window dialogWindow = getWindow(); // 得到对话框的窗口．
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER); // 设置dialog显示的位置

        // The width fills the screen and the window is centered. Its height is left as the theme
        // and layout give it.
        lp.width= WindowManager.LayoutParams.MATCH_PARENT; // 宽度占满屏幕

        dialogWindow.setAttributes(lp);
    }


    private void initView() {
        KeyboardView keyboardView = (KeyboardView) findViewById(R.id.keyboard_view2); // find the keyboard view
        // INVISIBLE hides the keyboard view but keeps the space it takes in the layout.
        keyboardView.setVisibility(View.INVISIBLE);
        etCount = (EditText) findViewById(R.id.edit);
        etCount.clearFocus();
        text_show = (TextView) findViewById(R.id.show_num);


        //如果缓存中这个调有数字，取出、
        Long cacheNum = FamenApplication.getLongPref(userSpell.getUser_id() + userSpell.getSpell_name());
        // Only a positive cached count prefills. A zero, which both a successful send and
        // ClearDialog write, leaves the field empty.
        if (cacheNum > 0L) {
            etCount.setText(cacheNum.toString());
            // text_show is set by hand here because the text watcher is only added afterwards, so
            // setting the text above does not trigger it.
            text_show.setText(cacheNum.toString() + FamenApplication.getPref(Constant.FMLANG_TaskDetail_Count_Unit, ""));
        }


        TextView count = (TextView) findViewById(R.id.count_title);
        count.setText(userSpell.getSpell_name());
        etCount.addTextChangedListener(new EditChangedLister());
        final TextView clickBtn = (TextView) findViewById(R.id.clickbtn);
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

                // Blank or whitespace-only input sends nothing and just closes the dialog.
                if (etCount.getText().toString().trim().length() > 0) {
                    final LoadingDialog customDialog = new LoadingDialog(context, R.layout.login_dialog, R.style.loading_dialog);
                    // The loading dialog cannot be dismissed by the user, so it stays until a
                    // callback closes it.
                    customDialog.setCancelable(false);
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    SpellLogAddDto spellLogAddDto = new SpellLogAddDto();
                    spellLogAddDto.setSpell_id(userSpell.getSpell_id());
                    spellLogAddDto.setUsid(userSpell.getUs_id());
                    spellLogAddDto.setAround_txt(userSpell.getAround_txt());
                    try {
                        // The trimmed text is sent as the read total, so " 108 " becomes 108.
                        spellLogAddDto.setRead_total(Long.parseLong(etCount.getText().toString().trim()));
                    } catch (NumberFormatException e) {
                        // Text that is not a whole number within long range is no count: nothing
                        // is sent and the dialog stays open so it can be corrected.
                        customDialog.dismiss();
                        return;
                    }
                    FMDataManager.instance(context).addLog(spellLogAddDto, new PuzzDataCallback<UserSpell>() {

                        @Override
                        public void onSuccess(UserSpell data) {
                            LogUtil.logI("报数成功：" + data.toString());
                            // Resets the cached count to 0 so the next opening of this dialog does
                            // not prefill.
                            FamenApplication.setPrefValue(userSpell.getUser_id() + userSpell.getSpell_name(),0L);
                            FamenApplication.setPrefValue(Constant.NEED_REFRESH, true);
                            Intent intent = new Intent(context, TaskCountNumAnimActivity.class);
                            intent.putExtra(Constant.INTENT_COUNTNUM, data);
                            context.startActivity(intent);
                            // Sticky, so subscribers that register later still receive it. This
                            // dialog passes 1 as the last argument, while CountNumDialog passes 3.
                            EventBus.getDefault().postSticky(new HomeWorkEvent(position, data, 1));
                            customDialog.dismiss();
                            count_num_text.setText(String.valueOf(0));
                            count_num_ac.setVisibility(View.GONE);
                            // Closes this dialog only after the loading dialog and the caller's
                            // views are taken care of.
                            ClickCountNumDialog.this.dismiss();
                        }

                        @Override
                        public void onFailure(String message, Object data) {
                            LogUtil.logI("报数shibai：" + message);
                            customDialog.dismiss();
                            // The loading dialog is closed but this dialog and its entry remain,
                            // so the user can send again.
                            MyCustomerToast.toastShow((Activity) context, FamenApplication.getPref(Constant.FMLANG_operate_failed, ""), "NO");
                        }
                    });
                }
                else {

                    ClickCountNumDialog.this.dismiss();

                }
            }
        });


        TextView txttime = (TextView) findViewById(R.id.txt_time);
        // Year/month/day, two spaces, then 24-hour time. The time is set once when the view is
        // built and is never updated.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm");

        Date curDate = new Date(System.currentTimeMillis());
        txttime.setText(dateFormat.format(curDate));
        InputMethodManager imm = (InputMethodManager)context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etCount.getWindowToken(), 0);
        }
        etCount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps the field from getting focus or the system keyboard
                // by touch.
                return true;
            }
        });


    }

    class EditChangedLister implements TextWatcher {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private final int charMaxNum = 10;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change, including deleting everything: the whole current text goes
            // through changeNumToString with the localized unit appended. The other watcher
            // methods do nothing.
            text_show.setText(FMDataManager.instance(context).changeNumToString(s.toString())+FamenApplication.getPref(Constant.FMLANG_TaskDetail_Count_Unit, ""));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
