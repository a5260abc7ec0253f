/*
 * Lets the user pick a sex and returns the choice to the caller. Each image finishes the screen
 * with RESULT_OK and the string 1 or 2 under SEX_CHOOSE. The back arrow finishes without setting a
 * result, which Android reports to the caller as RESULT_CANCELED.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

@ContentView(id=R.layout.activity_sex_activty)
public class SexActivty extends PuzzActivity{
	@FindView(click="chooseMale",id=R.id.img1)
	private ImageView img1;
	@FindView(click="chooseFemale", id=R.id.img2)
	private ImageView img2;
	@FindView(click="goback", id=R.id.back)
	private ImageView back;
	@FindView(id=R.id.sex_setting)
	private TextView sex_setting;

	
	@Override
	public void onPuzzCreate(Bundle savedInstanceState) {
		sex_setting.setText(FamenApplication.getPref(Constant.FMLANG_UserInformation_SetSex, ""));
	}
	public void goback(View view) {
		super.finish();
	}
	
	public void chooseMale(View view) {
		Intent intent=new Intent();
		// The value is a string, not an int, so the caller has to read it with getStringExtra.
		intent.putExtra(Constant.SEX_CHOOSE, "1");
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public void chooseFemale(View view) {
		Intent intent=new Intent();
		intent.putExtra(Constant.SEX_CHOOSE, "2");
		setResult(RESULT_OK, intent);
		finish();
	}
}
