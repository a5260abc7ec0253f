/*
 * Collects free-text feedback and sends it to the server. onPuzzCreate fills the title and hint
 * from stored language strings. The send label's click handler checks the text and hands it to
 * FMDataManager.faqFeedback, whose callback either shows the server's message and closes the
 * screen, or shows the failure message and stays open.
 */
package com.weltaren.mogi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

@ContentView(id=R.layout.activity_repost)
public class RepostActivity extends PuzzActivity{
	@FindView(click="goback",id=R.id.img_back)
	private ImageView img_back;
	@FindView(id=R.id.repost_title)
	private TextView repost_title;
	@FindView(click="postReport",id=R.id.text_com)
	private TextView text_com;
	@FindView(id=R.id.text_typ)
	private EditText text_typ;

	private RepostActivity context;
	
	@Override
	public void onPuzzCreate(Bundle savedInstanceState) {		
		context=this;
		repost_title.setText(FamenApplication.getPref(Constant.FMLANG_UserSetting_FeedBack, ""));
		text_typ.setHint(FamenApplication.getPref(Constant.FMLANG_UserSetting_InputPlease, ""));
	}

	public void postReport(View view) {
		String content=text_typ.getText().toString();
		// An empty field never reaches the server and shows the NO toast instead. Text made only
		// of spaces counts as non-empty and is sent.
		if(content.length()<=0){
			MyCustomerToast.toastShow(context, "反馈不能为空", "NO");
		}else{
			FMDataManager.instance(context).faqFeedback(content, new PuzzDataCallback<String>() {
				@Override
				public void onSuccess(String data) {
					MyCustomerToast.toastShow(context, data, "YES");
					// The screen closes only on success, so after a failed send the typed text
					// stays for another try.
					context.finish();
				}
				@Override
				public void onFailure(String message, Object data) {
					MyCustomerToast.toastShow(context, message, "NO");	
				}
			});
		}
	}

	public void goback(View view) {
		super.finish();
	}
}
