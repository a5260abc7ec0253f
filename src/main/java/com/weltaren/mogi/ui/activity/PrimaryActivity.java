/*
 * Lets the user choose who may see a UserSpell record and saves that choice. The record arrives as
 * a UserSpellDto extra. initView fills in localized labels and marks the current privacy value,
 * and the three row handlers change the selection locally. settingOK then sends the value with the
 * record's id through editUserSpell. Nothing reaches the server before settingOK, so leaving
 * through goback drops the choice.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

@ContentView(id = R.layout.setting_secret)
public class PrimaryActivity extends PuzzActivity {
	private PrimaryActivity context;
	/**
	 * Privacy code, as set by the row handlers: 1 from open, 0 from close (self only), and 2 from
	 * followOpen (open to followed users).
	 */
	private int privacy;   //标记用户设置的隐私值
	@FindView(id = R.id.setting_secret_select_open)
	private ImageView setting_secret_select_open;

	@FindView(id = R.id.setting_secret_select_close)
	private ImageView setting_secret_select_close;

	@FindView(id = R.id.setting_secret_select_follow_open)
	private ImageView setting_secret_select_follow_open;
	@FindView(id = R.id.secret_back,click="goback")
	private ImageView secret_back;
	@FindView(id=R.id.primary_open,click="open")
	private RelativeLayout primary_open;
	
	@FindView(id = R.id.primary_close, click = "close")
	private RelativeLayout primary_close;
	
	@FindView(id = R.id.primary_follow_open,click="followOpen")
	private RelativeLayout primary_follow_open;
	
	@FindView(id = R.id.setting_secret_ok, click = "settingOK")
	private TextView setting_secret_ok;
	
	@FindView(id = R.id.spell_secret)
	private TextView spell_secret;
	
	@FindView(id=R.id.primary_open_txt)
	private TextView primary_open_txt;
	@FindView(id=R.id.primary_close_txt)
	private TextView primary_close_txt;
	@FindView(id=R.id.primary_open_desc_txt)
	private TextView primary_open_desc_txt;
	@FindView(id=R.id.primary_close_desc_txt)
	private TextView primary_close_desc_txt;
	
	@FindView(id=R.id.primary_follow_open_txt)
	private TextView primary_follow_open_txt;
	@FindView(id=R.id.primary_follow_open_desc_txt)
	private TextView primary_follow_open_desc_txt;
	private UserSpellDto userSpellDto;

	@Override
	public void onPuzzCreate(Bundle savedInstanceState) {
		context = this;
		Bundle bundle = getIntent().getExtras();
		// userSpellDto is only set when this key is present, and initView reads it
		// unconditionally. Callers must therefore pass the record under Constant.INTENT_PRIMARY.
		if(bundle.containsKey(Constant.INTENT_PRIMARY)){
			userSpellDto = (UserSpellDto) bundle.getSerializable(Constant.INTENT_PRIMARY);
		}
		initView();
	}
	private void initView() {
		spell_secret.setText(FamenApplication.getPref(Constant.FMLANG_HomeworkBookDetail_Pravicy, ""));
		setting_secret_ok.setText(FamenApplication.getPref(Constant.FMLANG_SHARE_Complete, ""));
		//初始化适配语言
		primary_close_txt.setText(FamenApplication.getPref(Constant.FMLANG_Privacy_SelfOnly, ""));
		primary_open_txt.setText(FamenApplication.getPref(Constant.FMLANG_Privacy_Open, ""));
		primary_open_desc_txt.setText(FamenApplication.getPref(Constant.FMLANG_Privacy_OpenNote, ""));
		primary_close_desc_txt.setText(FamenApplication.getPref(Constant.FMLANG_Privacy_SelfOnlyNote, ""));
		primary_follow_open_txt.setText(FamenApplication.getPref(Constant.FMLANG_Privacy_friend, ""));
		primary_follow_open_desc_txt.setText(FamenApplication.getPref(Constant.FMLANG_Privacy_friend_desc, ""));
		//初始化屏幕
		privacy = userSpellDto.getPrivacy();
		if(privacy==1){
			setting_secret_select_open.setImageResource(R.mipmap.eventpost_report_selected);
			setting_secret_select_close.setImageResource(R.mipmap.eventpost_report_select);
			setting_secret_select_follow_open.setImageResource(R.mipmap.eventpost_report_select);
		}else if(privacy==0){
			setting_secret_select_close.setImageResource(R.mipmap.eventpost_report_selected);
			setting_secret_select_open.setImageResource(R.mipmap.eventpost_report_select);
			setting_secret_select_follow_open.setImageResource(R.mipmap.eventpost_report_select);
		}else if(privacy==2){
			setting_secret_select_close.setImageResource(R.mipmap.eventpost_report_select);
			setting_secret_select_open.setImageResource(R.mipmap.eventpost_report_select);
			setting_secret_select_follow_open.setImageResource(R.mipmap.eventpost_report_selected);
		}
	}
	/**
	 * 设置编辑保密的事件
	 */
	public void settingOK(View v){
		// The non-cancelable dialog blocks further taps while the edit request runs, and both
		// callbacks dismiss it.
		final LoadingDialog customDialog = new LoadingDialog(context, R.layout.login_dialog, R.style.loading_dialog);
		customDialog.setCancelable(false);
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();
		// The result is set before the request, so it is already in place when onSuccess calls
		// finish. The caller reads the chosen value under Constant.PRIMARY_SETTING.
		Intent intent = new Intent();
		intent.putExtra(Constant.PRIMARY_SETTING, privacy);
		setResult(RESULT_OK,intent);
		// This request fills in only the privacy value and the record id.
		UserSpellEditDto userSpellEditDto = new UserSpellEditDto();
		userSpellEditDto.setPrivacy(privacy);
		userSpellEditDto.setUsid(userSpellDto.getUs_id());
		FMDataManager.instance(context).editUserSpell(userSpellEditDto, new PuzzDataCallback<UserSpell>() {
			@Override
			public void onSuccess(UserSpell data) {
				MyCustomerToast.toastShow(context, FamenApplication.getPref(Constant.FMLANG_TaskDetail_Setting_Success, ""), "YES");
				// A sticky post keeps the event for subscribers that register later, so a task
				// detail screen created afterwards still receives it.
				EventBus.getDefault().postSticky(new TaskDetailActivityEvent("",2));
				finish();
				customDialog.dismiss();
			}
			
			@Override
			public void onFailure(String message, Object extra) {
				customDialog.dismiss();
				// On failure the screen stays open with the chosen value, so the user can press
				// the button again.
				MyCustomerToast.toastShow(context, FamenApplication.getPref(Constant.FMLANG_TaskDetail_Setting_Fail, ""), "NO");
			}
		});
	}
	
	
	/**
	 * 设置公开的按钮事件
	 */
	public void open(View v){
		// Selecting a row only updates privacy and the three indicators; the value is sent to the
		// server by settingOK.
		privacy = 1;
		setting_secret_select_open.setImageResource(R.mipmap.eventpost_report_selected);
		setting_secret_select_close.setImageResource(R.mipmap.eventpost_report_select);
		setting_secret_select_follow_open.setImageResource(R.mipmap.eventpost_report_select);
	}
	
	/**
	 * 设置仅自己可见事件
	 */
	public void close(View v){
		privacy = 0;
		setting_secret_select_close.setImageResource(R.mipmap.eventpost_report_selected);
		setting_secret_select_open.setImageResource(R.mipmap.eventpost_report_select);
		setting_secret_select_follow_open.setImageResource(R.mipmap.eventpost_report_select);
	}
	
	/**
	 * 对我关注的人公开事件
	 */
	public void followOpen(View v){
		privacy = 2;
		setting_secret_select_close.setImageResource(R.mipmap.eventpost_report_select);
		setting_secret_select_open.setImageResource(R.mipmap.eventpost_report_select);
		setting_secret_select_follow_open.setImageResource(R.mipmap.eventpost_report_selected);
	}
	public void goback(View v){
		this.finish();
	}
	

	
	

}
