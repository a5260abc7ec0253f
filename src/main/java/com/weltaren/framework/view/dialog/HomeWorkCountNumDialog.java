/*
 * Lets the user report a count for one user spell. The dialog shows the spell name and the current
 * time, and attaches a custom keyboard that writes into the edit field. As the text changes, a
 * label shows the number in its display form. Pressing the button parses the number and sends it
 * with the spell ids to FMDataManager.addLog. On success it sets the refresh flag, opens
 * TaskCountNumAnimActivity with the returned UserSpell, posts a sticky HomeWorkEvent and closes.
 * An empty field closes the dialog without a request; a failed request leaves it open and shows a
 * toast.
 */
package com.weltaren.framework.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.weltaren.framework.view.keybord.HomeWorkKeyBordTaskDetail;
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
import com.calrito.lib.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class HomeWorkCountNumDialog extends AlertDialog {

    /**
     * Receives text from the custom keyboard rather than the system input method, and is read when
     * the button is pressed.
     */
    private EditText etCount;
    /**
     * Label that EditChangedLister rewrites on every text change.
     */
    private TextView text_show;
    private UserSpell userSpell;
    private int position;
    private Context context;

    public HomeWorkCountNumDialog(Context context, int theme, UserSpell userSpell, int position) {
        super(context, theme);
        this.userSpell = userSpell;
        this.position = position;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_number);
        // initView must run first because it assigns etCount, which the keyboard below receives.
        initView();

        new HomeWorkKeyBordTaskDetail(this, context, etCount, userSpell, position).showKeyboard();

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        // MATCH_PARENT spans the full window width, unlike the 90% width used by the delete and
        // message dialogs.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度设置为屏幕宽度
        dialogWindow.setAttributes(lp);
    }


    private void initView() {
        etCount = (EditText) findViewById(R.id.edit);
        TextView count = (TextView) findViewById(R.id.count_title);
        count.setText(userSpell.getSpell_name());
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

                // Text is trimmed first, so a field holding only spaces counts as empty and takes
                // the dismiss branch below without sending anything.
                if (!StringUtil.isNullOrEmpty(etCount.getText().toString().trim())) {

                    final LoadingDialog customDialog = new LoadingDialog(context, R.layout.login_dialog, R.style.loading_dialog);
                    customDialog.setCancelable(false);
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();

                    // The request carries the spell id, the user-spell id, around_txt copied from
                    // the model, and the parsed count.
                    SpellLogAddDto spellLogAddDto = new SpellLogAddDto();
                    spellLogAddDto.setSpell_id(userSpell.getSpell_id());
                    spellLogAddDto.setUsid(userSpell.getUs_id());
                    spellLogAddDto.setAround_txt(userSpell.getAround_txt());
                    try {
                        // For example, input "0012" parses to 12 and is sent as read_total.
                        spellLogAddDto.setRead_total(Long.parseLong(etCount.getText().toString().trim()));
                    } catch (NumberFormatException e) {
                        // Text that is not a whole number within long range is no count: nothing
                        // is sent and the dialog stays open so it can be corrected.
                        customDialog.dismiss();
                        return;
                    }
                    FMDataManager.instance(context).addLog(spellLogAddDto, new PuzzDataCallback<UserSpell>() {
                        @Override
                        public void onSuccess(final UserSpell data) {
                            LogUtil.logI("报数成功：" + data.toString());
                            //刷新
                            FamenApplication.setPrefValue(Constant.NEED_REFRESH, true);
                            Intent intent = new Intent(context, TaskCountNumAnimActivity.class);
                            // The returned UserSpell travels as an intent extra, so it must be
                            // Serializable or Parcelable for this putExtra call to compile.
                            intent.putExtra(Constant.INTENT_COUNTNUM, data);
                            context.startActivity(intent);
                            // Posted sticky with the updated spell and 1 as its third argument, so
                            // a subscriber that registers after this dialog closes still receives
                            // it.
                            EventBus.getDefault().postSticky(new HomeWorkEvent(position, data, 1));
                            customDialog.dismiss();
                            // This dialog closes only on success; on failure the loading dialog
                            // goes away but this one stays open for a retry.
                            dismiss();
                        }

                        @Override
                        public void onFailure(String message, final Object data) {
                            LogUtil.logI("报数shibai：" + message);
                            customDialog.dismiss();
                            MyCustomerToast.toastShow((Activity) context, FamenApplication.getPref(Constant.FMLANG_operate_failed, ""), "NO");
                        }
                    });

                } else {
                    dismiss();
                }
            }
        });

        text_show = (TextView) findViewById(R.id.show_num);

        TextView txttime = (TextView) findViewById(R.id.txt_time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        txttime.setText(dateFormat.format(curDate));

        // Keeps the system keyboard down so that digits come only from the custom keyboard.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etCount.getWindowToken(), 0);
        }

        // Consuming every touch stops a tap from giving the field focus or opening the system
        // keyboard, so text arrives only through the custom keyboard.
        etCount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Rebuilds the display label from the whole current text on each change, not just from the
     * part that changed.
     */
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
            // Runs for every change, including deletions, so clearing the field also rewrites the
            // label; the unit text from preferences is always appended after the converted number.
            text_show.setText(FMDataManager.instance(context).changeNumToString(s.toString()) + FamenApplication.getPref(Constant.FMLANG_TaskDetail_Count_Unit, ""));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }


    }

}
