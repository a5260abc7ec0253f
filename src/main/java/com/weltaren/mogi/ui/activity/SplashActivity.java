package com.weltaren.mogi.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.weltaren.framework.view.dialog.BuilderDialog;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.wxapi.LoginActivity;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;

@ContentView(id = R.layout.splashactivity)
public class SplashActivity extends PuzzActivity {

	private SplashActivity context;

	@Override
	public void onPuzzCreate(Bundle savedInstanceState) {
		context = this;
		// The dialog appears here when the device is offline and the first init has never
		// succeeded, else when the sync fails. Navigation is still attempted from onResume.
		if (!FamenApplication.checkNetWork()
				&& !FamenApplication.isFirstInitSuccess()) {
			new BuilderDialog(this).show();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen requests the version again and
		// retries after a failure.
		initapp();
	}

	private void initapp() {
		FamenApplication.getDataManager().getVersion(
				new PuzzDataCallback<Object>() {
					@Override
					public void onSuccess(Object data) {
						// Routing order: a logged-in user goes to the main screen, isFirstIn false
						// goes to LeadActivity, and everything else goes to login.
						if (FamenApplication.isLogin()) {
							gotoMainActivity();
						} else if (!FamenApplication.isFirstIn()) {
							gotoLeadActivity();
						} else {
							gotoLoginActivity();
						}
						finish();
					}

					@Override
					public void onFailure(String message, Object data) {
						// The offline dialog offers the settings, a retry and leaving, unless
						// onPuzzCreate has shown it already.
						if (FamenApplication.checkNetWork() || FamenApplication.isFirstInitSuccess()) {
							new BuilderDialog(context).show();
						}
					}
				});
	}

	private void gotoMainActivity() {
		Intent intent = new Intent(context, MainFMActivity.class);
		context.startActivity(intent);
		context.finish();
	}

	private void gotoLeadActivity() {
		Intent intent = new Intent(context, LeadActivity.class);
		context.startActivity(intent);
		context.finish();
	}

	private void gotoLoginActivity() {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
		context.finish();
	}

}
