/*
 * Settings menu for a group, shown to an ordinary member inside GroupActivity; its menu is shorter
 * than the manager's. Once the view is created it reads the group info from the host and labels
 * the description row, the member row and the quit button from stored preference strings. Taps are
 * routed to the host's screen switches. Quitting works as on the manager's screen: a logoutGroup
 * request, then on success a toast, a sticky GroupEvent and the host's goBack.
 */
package com.weltaren.mogi.ui.fragment.modulefragment;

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
import com.weltaren.mogi.event.GroupEvent;
import com.weltaren.mogi.ui.activity.GroupActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;

import org.greenrobot.eventbus.EventBus;

@ContentView(id = R.layout.group_fragment_setting_user)
public class GroupMemberSetting extends PuzzFragment {
	@FindView(id=R.id.group_setting_title)
	private TextView group_setting_title;
	@FindView(id=R.id.img_back,click="goback")
	private ImageView img_back;
	@FindView(id=R.id.group_setting_synopsis_user,click="goMemberDesc")
	private View group_setting_synopsis_user;
	@FindView(id=R.id.group_setting_member_user,click="goMember")
	private View group_setting_member_user;
	@FindView(id=R.id.out_group,click="outGroup")
	private TextView out_group;
	private GroupActivity context;
	private GroupInfoDto groupDto;
	@Override
	public void afterCreateView(View contentView, ViewGroup container,
			Bundle savedInstanceState) {
		context=(GroupActivity) getActivity();
		groupDto=context.getInfoDto();
		// Labels are set without checking the group info, since initView uses only preference
		// strings and the row views.
		initView();
	}
	private void initView() {
		group_setting_title.setText(FamenApplication.getPref(Constant.FMLANG_Group_GroupSetting, ""));
		// Both rows hold a view with the same id, so each title is looked up inside its own row.
		TextView desc=(TextView) group_setting_synopsis_user.findViewById(R.id.setting_item_title);
		TextView member=(TextView) group_setting_member_user.findViewById(R.id.setting_item_title);
		out_group.setText(FamenApplication.getPref(Constant.FMLANG_Group_QuitGroup, ""));
		desc.setText(FamenApplication.getPref(Constant.FMLANG_Group_GroupSynopsis, ""));
		member.setText(FamenApplication.getPref(Constant.FMLANG_Group_MemberManage, ""));
	}
	
	public void goback(View v){
		context.goTogetherLog(null);
	}
	public void backSetting(View v){
		context.goTogetherLog(null);
	}
	public void goMember(View v){
		context.goMember();
	}
	public void goMemberDesc(View v){
		context.goMemberDesc();
	}
	public void outGroup(View v){
		// This check is the only guard on the info read in afterCreateView, and it stops the
		// request when no group is known.
		if(groupDto!=null){
			FMDataManager.instance(context).logoutGroup(groupDto.getGroup().getGroup_id(),
					new PuzzDataCallback<String>() {

						@Override
						public void onSuccess(String data) {
							MyCustomerToast.toastShow(context,
									FamenApplication.getPref(
											Constant.FMLANG_Warning_setting_logout_success,
											""), "YES");
							// Posting it sticky means a subscriber that registers later still
							// receives the last GroupEvent.
							EventBus.getDefault().postSticky(new GroupEvent());
							context.goBack(null);
						}

						@Override
						public void onFailure(String message, Object data) {
							// On failure the member stays on this screen and sees only a toast.
							MyCustomerToast.toastShow(context,
									FamenApplication.getPref(
											Constant.FMLANG_operate_failed, ""),
									"YES");
						}
					});
		}
	}
	
}
