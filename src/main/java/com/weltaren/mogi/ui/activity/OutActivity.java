/*
 * Confirms logout. The screen shows two localized texts, and the confirm button calls
 * FMDataManager.logout. On success it sets a logged-out flag, closes every activity on the stack
 * and opens LoginActivity. On failure nothing happens and the screen stays open.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.utils.SharePrefUtil;
import com.weltaren.mogi.wxapi.LoginActivity;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.manage.ActivityStackMgr;

@ContentView(id = R.layout.activity_out)
public class OutActivity extends PuzzActivity {
	@FindView(id = R.id.clickbtn, click = "outApp")
	private TextView tv;
	@FindView(id = R.id.ivc, click = "goback")
	private ImageView ivc;
	@FindView(id = R.id.out_app)
	private TextView out_app;

	private OutActivity context;

	@Override
	public void onPuzzCreate(Bundle savedInstanceState) {
		context = this;
		initView();
	}

	private void initView() {
		// Both labels come from stored localized strings, read with an empty default.
		out_app.setText(FamenApplication.getPref(Constant.FMLANG_UserSetting_MakeSureLogout, ""));
		tv = (TextView) findViewById(R.id.clickbtn);
		tv.setText(FamenApplication.getPref(Constant.FMLANG_setting_log_out, ""));
	}

	public void goback(View v) {
		this.finish();
	}

	public void outApp(View v) {
		FMDataManager.instance(this).logout(new PuzzDataCallback<Object>() {
			@Override
			public void onSuccess(Object data) {
				boolean isqqlogin = SharePrefUtil.getBoolean(context,
						Constant.ISQQLOGIN, false);
				SharePrefUtil.getBoolean(context,
						Constant.ISWXLOGIN, false);
				// Only the QQ login flag decides the branch. When it is false, ISWXLOGINOUT is set
				// regardless of what the ISWXLOGIN read above returns.
				if(isqqlogin){
					FamenApplication.setPrefValue(Constant.ISQQLOGINOUT,
							true);
				}else{
					FamenApplication.setPrefValue(Constant.ISWXLOGINOUT,
							true);
				}
				Intent intent = new Intent(context, LoginActivity.class);
				// The stack is cleared before the login screen starts, so pressing back from
				// LoginActivity cannot return to screens of the ended session.
				ActivityStackMgr.getInstance().finishAllActivity();
				startActivity(intent);
			}

			@Override
			public void onFailure(String message, Object extra) {
			}
		});

	}
}
