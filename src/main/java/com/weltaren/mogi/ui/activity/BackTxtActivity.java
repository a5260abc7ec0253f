/*
 * Edits the surrounding text of a spell passed in the intent as a UserSpellDto. The EditText is
 * prefilled with the spell's current text, and saving sends the trimmed text with the spell's
 * us_id through FMDataManager.editUserSpell. On success it posts a sticky TaskDetailActivityEvent,
 * returns the text under Constant.REMARK_CONTENT with RESULT_OK and closes. On failure it shows an
 * error toast and stays open. A loading dialog that the user cannot dismiss covers the request.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import com.weltaren.mogi.dto.UserSpellDto;
import com.weltaren.mogi.dto.UserSpellEditDto;
import com.weltaren.mogi.event.TaskDetailActivityEvent;
import com.weltaren.mogi.model.UserSpell;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import org.greenrobot.eventbus.EventBus;

@ContentView(id = R.layout.backtext_activity)
public class BackTxtActivity extends PuzzActivity {
    @FindView(id = R.id.backtxt_title)
    private TextView backtxt_title;
    @FindView(id = R.id.backtxt_desc)
    private TextView backtxt_desc;
    @FindView(id = R.id.backtxt_back,click = "goback")
    private ImageView backtxt_back;
    @FindView(id = R.id.backtext_ok,click = "saveBacktxt")
    private TextView backtext_ok;
    @FindView(id = R.id.back_txt_num)
    private TextView back_txt_num;
    private BackTxtActivity context;
    private UserSpellDto userSpellDto;
    private EditText backtxt_et;
    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        this.context=this;
        Bundle bundle=this.getIntent().getExtras();
        // Callers must supply this extra, since initView reads the text from userSpellDto.
        if (bundle.containsKey(Constant.INTENT_BACKTXT)){
            userSpellDto=(UserSpellDto) bundle.getSerializable(Constant.INTENT_BACKTXT);
        }
        initView();
    }

    private void initView() {
        // Labels come from stored language strings and fall back to empty text when a key is
        // missing.
        backtext_ok.setText(FamenApplication.getPref(Constant.FMLANG_Global_OK,""));
        backtxt_title.setText(FamenApplication.getPref(Constant.FMLANG_AroundText_Title,""));
        backtxt_desc.setText(FamenApplication.getPref(Constant.FMLANG_AroundText_Note,""));
        back_txt_num.setText(FamenApplication.getPref(Constant.FMLANG_AroundText_Prompt,""));
        // The EditText has no FindView annotation and is looked up by hand.
        backtxt_et=(EditText) this.findViewById(R.id.backtxt_et);
        backtxt_et.setGravity(Gravity.LEFT|Gravity.TOP);
        backtxt_et.setText(userSpellDto.getAround_txt());
        // Places the cursor after the last character of the prefilled text.
        backtxt_et.setSelection(backtxt_et.getText().toString().length());
    }

    public void goback(View view){
        context.finish();
    }
    public void saveBacktxt(View view){
        // The dialog cannot be dismissed by back or by an outside touch; only the request
        // callbacks close it.
        final LoadingDialog dialog = new LoadingDialog(this, R.layout.login_dialog,R.style.loading_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The input is trimmed, so text made only of spaces counts as empty.
        String backtxt=backtxt_et.getText().toString().trim();
        final UserSpellEditDto userSpellEditDto=new UserSpellEditDto();
        if (backtxt.length()>0){
            userSpellEditDto.setAround_txt(backtxt);
            userSpellEditDto.setUsid(userSpellDto.getUs_id());
            FMDataManager.instance(context).editUserSpell(userSpellEditDto, new PuzzDataCallback<UserSpell>() {
                @Override
                public void onSuccess(UserSpell data) {
                    // Posted as sticky, so a subscriber that registers after this activity
                    // finishes still receives it.
                    EventBus.getDefault().postSticky(new TaskDetailActivityEvent("", 2));//通知任务详情页刷新
                    dialog.dismiss();
                    Intent intent = new Intent();
                    // Re-reads the EditText, so the returned text is untrimmed, unlike the value
                    // that was saved.
                    intent.putExtra(Constant.REMARK_CONTENT, backtxt_et.getText().toString());
                    context.setResult(RESULT_OK, intent);
                    MyCustomerToast.toastShow(context, FamenApplication.getPref(Constant.FMLANG_TaskDetail_Setting_Success, ""), "YES");
                    context.finish();
                }
                @Override
                public void onFailure(String msg, Object data) {
                    // The activity stays open after a failure, so the user can edit and save
                    // again.
                    dialog.dismiss();
                    MyCustomerToast.toastShow(context, FamenApplication.getPref(Constant.FMLANG_TaskDetail_Setting_Fail, ""), "NO");
                }
            });
        }else{
            // Empty text closes without a request and without setResult, so the caller gets the
            // default canceled result.
            context.finish();
        }

    }
}
