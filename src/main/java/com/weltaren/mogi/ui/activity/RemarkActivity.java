/*
 * Edits the description text of a UserSpell record passed in under Constant.INTENT_PRIMARY.
 * initView prefills the field with the current description. editUserSpell sends non-empty trimmed
 * text with the record id, then returns the text to the caller and posts a sticky
 * TaskDetailActivityEvent. An empty field closes the screen without sending a request.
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

@ContentView(id = R.layout.setting_remark_activity)
public class RemarkActivity extends PuzzActivity{
	private RemarkActivity context;
	@FindView(id = R.id.remark_back,click="goback")
	private ImageView remark_back;
	@FindView(id = R.id.remark_ok,click="editUserSpell")
	private TextView remark_ok;
	@FindView(id = R.id.remark_et)
	private EditText remark_et;
	@FindView(id=R.id.mark_desc)
	private TextView mark_desc;
	private UserSpellDto userSpellDto;
	@Override
	public void onPuzzCreate(Bundle savedInstanceState) {
		context = this;
		Bundle bundle = getIntent().getExtras();
		// initView needs userSpellDto, which is only set when the extras carry this key.
		if(bundle.containsKey(Constant.INTENT_PRIMARY)){
			userSpellDto = (UserSpellDto) bundle.getSerializable(Constant.INTENT_PRIMARY);
		}
		initView();
	}

	private void initView() {
		remark_et.setText(userSpellDto.getUs_description());
		mark_desc.setHint(FamenApplication.getPref(Constant.FMLANG_SettingRemark_Prompt, ""));
		// Top-left gravity starts text in the top corner of the field rather than centered.
		remark_et.setGravity(Gravity.TOP | Gravity.LEFT);
	}

	public void goback(View v){
		this.finish();
	}
	
	/**
	 * 编辑备注
	 */
	public void editUserSpell(View v){
		final LoadingDialog customDialog = new LoadingDialog(context, R.layout.login_dialog, R.style.loading_dialog);
		customDialog.setCancelable(false);
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();
		String remark = remark_et.getText().toString().trim();
		UserSpellEditDto userSpellEditDto = new UserSpellEditDto();
		// Input made only of whitespace trims to empty and takes the else branch, so an existing
		// description is not replaced with empty text here.
		if(remark.length()>0){
			userSpellEditDto.setUs_description(remark);
			userSpellEditDto.setUsid(userSpellDto.getUs_id());
			FMDataManager.instance(context).editUserSpell(userSpellEditDto, new PuzzDataCallback<UserSpell>() {
	
				@Override
				public void onSuccess(UserSpell data) {
					// A sticky post keeps the event for a task detail screen that subscribes
					// later.
					EventBus.getDefault().postSticky(new TaskDetailActivityEvent("",2));
					customDialog.dismiss();
					Intent intent = new Intent();
					// The returned text is read from the field again without trimming, unlike the
					// value sent. For example, "  note " is sent as "note" but returned as "  note
					// ".
					intent.putExtra(Constant.REMARK_CONTENT, remark_et.getText().toString());
					setResult(RESULT_OK,intent);
					MyCustomerToast.toastShow(context, FamenApplication.getPref(Constant.FMLANG_SettingRemark_Success, ""), "YES");
					context.finish();
				}
			
				@Override
				public void onFailure(String message, Object extra) {
					customDialog.dismiss();
					MyCustomerToast.toastShow(context, FamenApplication.getPref(Constant.FMLANG_operate_failed, ""), "NO");
				}
			});
		}else{
			context.finish();
		}
	}
	

}
