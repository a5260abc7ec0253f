/*
 * Settings menu for a group, shown to its manager inside GroupActivity. Once the view is created
 * it reads the group info from the host, labels each menu row from stored preference strings, and
 * hides the quit area when the user is the group's creator. Most rows ask the host activity to
 * switch screens: back text, member management, description and export. Editing instead opens
 * GroupEditActivity with the group info as an extra. Quitting calls FMDataManager.logoutGroup and,
 * on success, posts a sticky GroupEvent and leaves through the host's goBack.
 */
package com.weltaren.mogi.ui.fragment.modulefragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.GroupInfoDto;
import com.weltaren.mogi.event.GroupEvent;
import com.weltaren.mogi.ui.activity.GroupActivity;
import com.weltaren.mogi.ui.activity.GroupEditActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;

import org.greenrobot.eventbus.EventBus;

@ContentView(id = R.layout.group_fragment_setting_administrator)
public class GroupMangerSetting extends PuzzFragment {
	@FindView(id = R.id.group_setting_title)
	private TextView group_setting_title;
	@FindView(id = R.id.img_back, click = "goback")
	private ImageView img_back;
	@FindView(id = R.id.group_setting_synopsis_administator, click = "goManagerDesc")
	private View group_setting_synopsis_administator;
	@FindView(id = R.id.group_setting_member_administator, click = "goMember")
	private View group_setting_member_administator;
	@FindView(id = R.id.group_setting_edit_administator, click = "editGroup")
	private View group_setting_edit_administator;
	@FindView(id = R.id.group_setting_export_administator, click = "goExport")
	private View group_setting_export_administator;
	@FindView(id = R.id.group_setting_back_administator, click = "backSetting")
	private View group_setting_back_administator;
	@FindView(id = R.id.out_group, click = "outGroup")
	private TextView out_group;
	@FindView(id = R.id.group_manage_txt)
	private TextView group_manage_txt;
	@FindView(id=R.id.out_ll)
	private LinearLayout out_ll;
	private GroupActivity context;
	/**
	 * Read once in afterCreateView; outGroup sends no request when it is null.
	 */
	private GroupInfoDto groupDto;

	@Override
	public void afterCreateView(View contentView, ViewGroup container,
			Bundle savedInstanceState) {
		context = (GroupActivity) getActivity();
		groupDto = context.getInfoDto();
		// Without group info the labels stay empty and the quit area keeps the visibility set in
		// the layout.
		if(groupDto!=null){
			initView();
		}
		
	}

	private void initView() {
		// Each row view contains its own view with the id setting_item_title, so the lookup is
		// scoped to that row; a search over the whole layout could not tell the rows apart.
		TextView desc = (TextView) group_setting_synopsis_administator
				.findViewById(R.id.setting_item_title);
		TextView member = (TextView) group_setting_member_administator
				.findViewById(R.id.setting_item_title);
		TextView edit = (TextView) group_setting_edit_administator
				.findViewById(R.id.setting_item_title);
		TextView export = (TextView) group_setting_export_administator
				.findViewById(R.id.setting_item_title);
		TextView backtxt = (TextView) group_setting_back_administator
				.findViewById(R.id.setting_item_title);

		group_setting_title.setText(FamenApplication.getPref(
				Constant.FMLANG_Group_GroupSetting, ""));
		// A creator gets no quit option, while every other user can leave the group from here.
		if(groupDto.getGroup().getIs_creator()){
			out_ll.setVisibility(View.GONE);
		}else{
			out_ll.setVisibility(View.VISIBLE);
		}
		desc.setText(FamenApplication.getPref(
				Constant.FMLANG_Group_GroupSynopsis, ""));
		group_manage_txt.setText(FamenApplication.getPref(
				Constant.FMLANG_Group_GroupManage, ""));
		member.setText(FamenApplication.getPref(
				Constant.FMLANG_Group_MemberManage, ""));
		edit.setText(FamenApplication.getPref(Constant.FMLANG_Group_EditGroup,
				""));
		export.setText(FamenApplication.getPref(
				Constant.FMLANG_Group_OutSpellStatistics, ""));
		backtxt.setText(FamenApplication.getPref(
				Constant.FMLANG_Group_BackSetting, ""));
		out_group.setText(FamenApplication.getPref(
				Constant.FMLANG_Group_QuitGroup, ""));
	}

	public void goback(View v) {
		context.goTogetherLog(null);
	}

	public void backSetting(View v) {
		context.goBackTxt();
	}

	public void goMember(View v) {
		context.goManagerMember();
	}

	public void goManagerDesc(View v) {
		context.goManagerDesc();
	}

	public void editGroup(View v) {
		Intent intent=new Intent(context,GroupEditActivity.class);
		// This takes the host's current info rather than the copy cached at creation.
		intent.putExtra(Constant.INTENT_GROUP_EDIT, context.getInfoDto());
		context.startActivity(intent);
	}

	public void goExport(View v) {
		context.goExport();
	}

	public void outGroup(View v) {
		if(groupDto!=null){
			FMDataManager.instance(context).logoutGroup(groupDto.getGroup().getGroup_id(),
					new PuzzDataCallback<String>() {

						@Override
						public void onSuccess(String data) {
							MyCustomerToast.toastShow(context,
									FamenApplication.getPref(
											Constant.FMLANG_Warning_setting_logout_success,
											""), "YES");
							// Posting it sticky keeps the event for subscribers that register
							// after this screen closes.
							EventBus.getDefault().postSticky(new GroupEvent());
							// The host's goBack is used here, not this fragment's goback, which
							// would go to goTogetherLog.
							context.goBack(null);
						}

						@Override
						public void onFailure(String message, Object data) {
							// On failure only a toast is shown, and the user stays on this screen.
							MyCustomerToast.toastShow(context,
									FamenApplication.getPref(
											Constant.FMLANG_operate_failed, ""),
									"YES");
						}
					});
		}
	}
}
