/*
 * Shows a group's export text inside GroupActivity and lets the user copy it to the clipboard.
 * Once the view exists, the fragment reads the group info from the host activity and fills the
 * fixed labels from stored preference strings. On each resume it then asks FMDataManager for that
 * group's export, looked up by group id. The fetched text goes into paste, which both the visible
 * TextView and copyAll use, so copying gives whatever text was last loaded. The back control
 * returns the host to the group manager settings screen.
 */
package com.weltaren.mogi.ui.fragment.modulefragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.GroupInfoDto;
import com.weltaren.mogi.dto.GroupPasteallDto;
import com.weltaren.mogi.ui.activity.GroupActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;

@ContentView(id = R.layout.export_homework)
public class ExportFragment extends PuzzFragment {
	@FindView(id=R.id.export_desc)
	private TextView export_desc;
	@FindView(id=R.id.export_content)
	private TextView export_content;
	@FindView(id=R.id.export_back,click="goback")
	private ImageView export_back;
	@FindView(id=R.id.export_copy,click="copyAll")
	private TextView export_copy;
	@FindView(id=R.id.export_title)
	private TextView export_title;
	/**
	 * The cast assumes this fragment is hosted by GroupActivity, which also supplies the group
	 * info and the screen switches.
	 */
	private GroupActivity context;
	private GroupInfoDto groupDto;
	/**
	 * Last export text received from the server; it is null until the first successful load, and
	 * copyAll copies whatever it holds at that moment.
	 */
	private String paste;
	
	@Override
	public void afterCreateView(View contentView, ViewGroup container,
			Bundle savedInstanceState) {
		context=(GroupActivity) getActivity();
		groupDto=context.getInfoDto();
		// The info is read only once here and reused by onResume, so a null value here also stops
		// every later load.
		if(groupDto!=null){
		 initView();
		}
	}
	@Override
	public void onResume() {
	  super.onResume();
	  // Runs on every resume, so the text is re-fetched each time the screen returns to the front;
	  // without a group info there is nothing to fetch.
	  if(groupDto!=null){
	   initData();
	  }
	}
	private void initData() {
		FMDataManager.instance(context).getGroupExport(groupDto.getGroup().getGroup_id(), new PuzzDataCallback<GroupPasteallDto>() {

			@Override
			public void onSuccess(GroupPasteallDto data) {
				// Storing the text before showing it keeps copyAll in step with what is on screen.
				paste=data.getPaste();
				export_content.setText(paste);
			}

			// A failed load changes nothing, so text from an earlier load stays visible and
			// copyable.
			@Override
			public void onFailure(String message, Object data) {

			}
		});
	}
	private void initView() {
		export_copy.setText(FamenApplication.getPref(Constant.FMLANG_AroundText_CopyAll, ""));
		export_title.setText(FamenApplication.getPref(Constant.FMLANG_Group_OutSpellStatistics, ""));
		export_desc.setText(FamenApplication.getPref(Constant.FMLANG_Group_OutSpellStatisticNoti, ""));
		export_content.setLongClickable(true);
		// Making the text selectable lets the user copy part of it by hand, while copyAll takes
		// the whole text.
		export_content.setTextIsSelectable(true);
	}
	public void goback(View v){
		context.goGroupManagerSetting();
	}

	public void copyAll(View v){
		ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);   
		cmb.setText(paste);   
		// The toast text comes from the stored preference strings, like every label on this
		// screen.
		MyCustomerToast.toastShow(context, FamenApplication.getPref(Constant.FMLANG_Group_SpellStatisticCopy, ""), "YES");
	}
}
