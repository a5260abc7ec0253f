/*
 * Feeds an expandable list of a group's members, split into up to three sections: creators, then
 * admins, then everyone else, each headed by a localized title read from preferences. The
 * constructor and refreshList sort members the same way into the shared childList and groupTitle,
 * whose indexes stay paired so section i's title belongs to section i's rows. Each member row
 * shows avatar and nickname, a manage button whose visibility depends on the viewer's role in
 * groupDto and on the member's role, and a follow button driven by the member's RelationDto
 * status. A follow click calls FMDataManager, restyles the button from the status the server
 * returns, and writes that status back into the same RelationDto.
 */
package com.weltaren.mogi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.framework.view.dialog.ManagerMemberDialog;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.GroupDto;
import com.weltaren.mogi.dto.RelationDto;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.dto.UserGroupDto;
import com.weltaren.mogi.ui.activity.UserInfoActivity;
import com.weltaren.mogi.utils.CommonUtil;
import com.calrito.lib.kit.network.PuzzNetworkService;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseExpandableListAdapter {
	private final LayoutInflater mLayoutInflater;
	/**
	 * Section headings, index-aligned with childList; a heading is added only for a section that
	 * has members.
	 */
	private final List<String> groupTitle;
	private final List<List<UserGroupDto>> childList; // 数据源

	private final Context context;
	/**
	 * The group as seen by the signed-in viewer; its is_creator and is_admin flags decide on which
	 * rows the manage button appears.
	 */
	private final GroupDto groupDto;
	class GroupHolder {
		TextView group_title_txt;
	}

	static class ViewHolder {
		ImageView member_pic;
		TextView manager_btn;
		TextView member_nickname;
		TextView follow_btn;

	}

	/**
	 * A null user_list leaves both lists empty, so getGroupCount returns 0 and nothing is drawn.
	 */
	public GroupMemberAdapter(Context context, List<UserGroupDto> user_list,
			GroupDto groupDto) {

		this.context = context;
		this.groupDto=groupDto;

		childList = new ArrayList<List<UserGroupDto>>();
		List<UserGroupDto> creators = new ArrayList<>();
		List<UserGroupDto> admins = new ArrayList<>();
		List<UserGroupDto> members = new ArrayList<>();
		groupTitle = new ArrayList<String>();
		
		if(user_list!=null){
			for(UserGroupDto user:user_list){
				// The creator flag is checked first, so a user flagged both creator and admin
				// lands only in creators. Example: A(creator), B(admin), C, D give childList
				// [[A],[B],[C,D]] with titles [master, manager, member].
				if (user.getIs_creator()) {
					creators.add(user);
				} else if (user.getIs_admin()) {
					admins.add(user);
				} else {
					members.add(user);
				}
			}
		}
		
		
		if(childList!=null && childList.size()>0){
			childList.clear();
		}
		if(groupTitle!=null && groupTitle.size()>0){
			groupTitle.clear();
		}
		// Sections are appended only when non-empty, so a group index does not name a fixed role:
		// with no admins, group 1 holds the plain members.
		if(creators.size()>0){
			childList.add(creators);
			// A missing preference key gives an empty heading, because the default passed is an
			// empty string.
			groupTitle.add(FamenApplication.getPref(Constant.FMLANG_Group_Master, ""));
		}
		if(admins.size()>0){
			childList.add(admins);
			groupTitle.add(FamenApplication.getPref(Constant.FMLANG_Group_Manager, ""));
		}
		if(members.size()>0){
			childList.add(members);
			groupTitle.add(FamenApplication.getPref(Constant.FMLANG_Group_Member, ""));
		}
		mLayoutInflater = LayoutInflater.from(context);

	}
	
	@Override
	public int getGroupCount() {
		return groupTitle.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// groupPosition must be below getGroupCount(); it indexes the same list position as the
		// heading.
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupTitle.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions only, so child ids repeat across sections; hasStableIds reports false
		// to match.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = mLayoutInflater.inflate(R.layout.group_item_title,
					null);
			groupHolder.group_title_txt = (TextView) convertView
					.findViewById(R.id.group_title_txt);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		groupHolder.group_title_txt.setText(groupTitle.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		final ViewHolder loghoder;
		final UserGroupDto item = childList.get(groupPosition).get(childPosition);
		// The tag type check means a recycled view without a ViewHolder is inflated afresh rather
		// than cast.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			loghoder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mLayoutInflater.inflate(R.layout.group_member_item,
					parent, false);
			loghoder = new ViewHolder();

			loghoder.member_pic = (ImageView) convertView
					.findViewById(R.id.member_pic);
			loghoder.follow_btn = (TextView) convertView
					.findViewById(R.id.follow_btn);
			loghoder.manager_btn = (TextView) convertView
					.findViewById(R.id.manager_btn);
			loghoder.member_nickname = (TextView) convertView
					.findViewById(R.id.member_nickname);

			convertView.setTag(loghoder);
		}
		loghoder.member_nickname.setText(item.getNickname());
		// Avatar is drawn rounded at 30dp square; at density 2.0 dp2px gives 60px each way. A
		// failed load shows the default avatar.
		PuzzNetworkService.instance(context)
		.load(item.getUser_avatar())
		.roundRadius()
		.error(R.mipmap.settings_defalutavatar)
		.resize(dp2px(30),dp2px(30))
		.into(loghoder.member_pic);
		
	// Viewer is creator: manage button on every row. Viewer is admin only: shown for plain
	// members, hidden for creators and admins. Otherwise hidden. Each branch sets visibility so a
	// recycled row never keeps a previous member's state.
	if(groupDto.getIs_creator()){
		loghoder.manager_btn.setVisibility(View.VISIBLE);
	}
	else if(!groupDto.getIs_creator() && groupDto.getIs_admin()){
		if(item.getIs_creator()||item.getIs_admin()){
			loghoder.manager_btn.setVisibility(View.GONE);			
		}
		else{
			loghoder.manager_btn.setVisibility(View.VISIBLE);		
		}
	}
	else{loghoder.manager_btn.setVisibility(View.GONE);		
	}
	
	// String.valueOf makes ids of different numeric types compare by text, so Long 42 and Integer
	// 42 both match as "42"; on the viewer's own row both buttons are hidden.
	UserDto userDto = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);	
	if(userDto!=null){
		if (String.valueOf(userDto.getUser_id()).equals(String.valueOf(item.getUser_id()))) {
			loghoder.manager_btn.setVisibility(View.GONE);
			loghoder.follow_btn.setVisibility(View.GONE);
		} else {
			loghoder.follow_btn.setVisibility(View.VISIBLE);
		}
	}
	// When the item has no relation, the follow button is hidden, so a recycled row shows no
	// earlier member's text and its click listener cannot be reached.
	final RelationDto relationDto=item.getRelation();	
	if(relationDto!=null){
		// Status 0 and 2 draw the add-follow style; 1 and any other value draw the followed style.
		if (relationDto.getStatus().longValue() == 0L) {
			loghoder.follow_btn.setBackgroundResource(R.drawable.taskdetail_addbtn);
			loghoder.follow_btn.setTextColor(CommonUtil.getColor(R.color.white));
			loghoder.follow_btn.setText(FamenApplication.getPref(Constant.FMLANG_AddFollow_txt, ""));
		} else if (relationDto.getStatus().longValue() == 1L) {
			loghoder.follow_btn.setBackgroundResource(R.drawable.followed);
			loghoder.follow_btn.setTextColor(CommonUtil.getColor(R.color.tab_text_gray));
			loghoder.follow_btn.setText(FamenApplication.getPref(Constant.FMLANG_Followed_txt, ""));
		} else if (relationDto.getStatus().longValue() == 2L) {
			loghoder.follow_btn.setBackgroundResource(R.drawable.taskdetail_addbtn);
			loghoder.follow_btn.setTextColor(CommonUtil.getColor(R.color.white));
			loghoder.follow_btn.setText(FamenApplication.getPref(Constant.FMLANG_AddFollow_txt, ""));
		} else {
			loghoder.follow_btn.setText(FamenApplication.getPref(Constant.FMLANG_Followed_txt, ""));
			loghoder.follow_btn.setBackgroundResource(R.drawable.followed);
			loghoder.follow_btn.setTextColor(CommonUtil.getColor(R.color.tab_text_gray));
		}
		
		final ViewHolder holder=loghoder;
		loghoder.follow_btn.setOnClickListener(new View.OnClickListener(){
			   @Override
			   public void onClick(View v) {
				   
				   UserDto userDto = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
				   // The click acts only when the relation runs from the signed-in user to someone
				   // else; for any other relation it does nothing.
				   if(relationDto.getUser_id().toString().equals(userDto.getUser_id().toString()) && !relationDto.getFriend_id().toString().equals(userDto.getUser_id().toString())){
						// Status 0 or 2 counts as not yet followed and sends addFollow; any other
						// status sends removeFollow. Both comparisons are evaluated, giving the
						// same result as a logical or.
						boolean notFollowed=(relationDto.getStatus().longValue()==0L) | (relationDto.getStatus().longValue()==2L);
						if(notFollowed){
							// The button is restyled from the status the server returns, not from
							// the action taken.
							FMDataManager.instance(context).addFollow(item.getUser_id(), new PuzzDataCallback<RelationDto>(){
								   @Override
								   public void onSuccess(RelationDto data) {
									    if (data.getStatus().longValue() == 0L) {
											holder.follow_btn.setText(FamenApplication.getPref(Constant.FMLANG_AddFollow_txt, ""));
											holder.follow_btn.setBackgroundResource(R.drawable.taskdetail_addbtn);
											holder.follow_btn.setTextColor(CommonUtil.getColor(R.color.white));
									    } else if (data.getStatus().longValue() == 1L) {
										    holder.follow_btn.setText(FamenApplication.getPref(Constant.FMLANG_Followed_txt, ""));
										    holder.follow_btn.setBackgroundResource(R.drawable.followed);
										    holder.follow_btn.setTextColor(CommonUtil.getColor(R.color.tab_text_gray));
										} else if (data.getStatus().longValue() == 2L) {
											holder.follow_btn.setText(FamenApplication.getPref(Constant.FMLANG_Followed_txt, ""));
											holder.follow_btn.setBackgroundResource(R.drawable.taskdetail_addbtn);
											holder.follow_btn.setTextColor(CommonUtil.getColor(R.color.white));
										} else {
											holder.follow_btn.setText(FamenApplication.getPref(Constant.FMLANG_AddFollow_txt, ""));
											holder.follow_btn.setBackgroundResource(R.drawable.followed);
											holder.follow_btn.setTextColor(CommonUtil.getColor(R.color.tab_text_gray));
										}
									     // Writing the returned status into the shared RelationDto
									     // makes the next click and any rebind pick the opposite
									     // action: status 0, add, server returns 1, next click
									     // removes.
									     relationDto.setStatus(data.getStatus());  
								   }

								   // On failure neither the button nor the stored status changes,
								   // so the next click repeats the same request.
								   @Override
								   public void onFailure(String message, Object data) {
									   
								   }   					   
							});
						}
						else{
							// After removal every returned status shows the add-follow text; only
							// the background and text color differ by status.
							FMDataManager.instance(context).removeFollow(item.getUser_id(), new PuzzDataCallback<RelationDto>(){
								   @Override
								   public void onSuccess(RelationDto data) {
									    if (data.getStatus().longValue() == 0L) {
											holder.follow_btn.setText(FamenApplication.getPref(Constant.FMLANG_AddFollow_txt, ""));
											holder.follow_btn.setBackgroundResource(R.drawable.taskdetail_addbtn);
											holder.follow_btn.setTextColor(CommonUtil.getColor(R.color.white));
									    } else if (data.getStatus().longValue() == 1L) {
									    	holder.follow_btn.setText(FamenApplication.getPref(Constant.FMLANG_AddFollow_txt, ""));
									    	holder.follow_btn.setBackgroundResource(R.drawable.followed);
									    	holder.follow_btn.setTextColor(CommonUtil.getColor(R.color.tab_text_gray));
										} else if (data.getStatus().longValue() == 2L) {
											holder.follow_btn.setText(FamenApplication.getPref(Constant.FMLANG_AddFollow_txt, ""));
											holder.follow_btn.setBackgroundResource(R.drawable.taskdetail_addbtn);
											holder.follow_btn.setTextColor(CommonUtil.getColor(R.color.white));
										} else {
											holder.follow_btn.setText(FamenApplication.getPref(Constant.FMLANG_AddFollow_txt, ""));
											holder.follow_btn.setBackgroundResource(R.drawable.followed);
											holder.follow_btn.setTextColor(CommonUtil.getColor(R.color.tab_text_gray));
										}
									    relationDto.setStatus(data.getStatus()); 
								   }

								   @Override
								   public void onFailure(String message, Object data) {
									   
								   }   					   
							});					
						}
				   }				   		   
			   }
		});
		
		}
	else{loghoder.follow_btn.setVisibility(View.GONE);
	}
	
	// The dialog receives the group id, the member's id, whether the viewer is creator and whether
	// the member is admin; the listener is set on every row but can only be reached where the
	// button is visible.
	loghoder.manager_btn.setOnClickListener(new View.OnClickListener(){
		   @Override
		   public void onClick(View v) {
			   ManagerMemberDialog memberDialog = new ManagerMemberDialog(context,item.getGroup_id(), item.getUser_id(),groupDto.getIs_creator(),item.getIs_admin());
			   memberDialog.show();
			}
		});
	// Tapping the avatar opens the member's profile, passing the member's user id as the extra.
	loghoder.member_pic.setOnClickListener(new View.OnClickListener(){
		   @Override
		   public void onClick(View v) {
			   Intent intent=new Intent(context, UserInfoActivity.class);
			   intent.putExtra(Constant.INTENT_USER_ID, item.getUser_id());
			   context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	/**
	 * Repeats the constructor's partition but clears and refills the existing final lists in
	 * place, then notifies the list; null data empties every section.
	 */
	public void refreshList(List<UserGroupDto> data) {
		
		List<UserGroupDto> creators = new ArrayList<>();
		List<UserGroupDto> admins = new ArrayList<>();
		List<UserGroupDto> members = new ArrayList<>();
		
		if(data!=null){
			for(UserGroupDto user:data){
				if (user.getIs_creator()) {
					creators.add(user);
				} else if (user.getIs_admin()) {
					admins.add(user);
				} else {
					members.add(user);
				}
			}
		}
		
		if(childList!=null && childList.size()>0){
			childList.clear();
		}
		if(groupTitle!=null && groupTitle.size()>0){
			groupTitle.clear();
		}
		if(creators.size()>0){
			childList.add(creators);
			groupTitle.add(FamenApplication.getPref(Constant.FMLANG_Group_Master, ""));
		}
		if(admins.size()>0){
			childList.add(admins);
			groupTitle.add(FamenApplication.getPref(Constant.FMLANG_Group_Manager, ""));
		}
		if(members.size()>0){
			childList.add(members);
			groupTitle.add(FamenApplication.getPref(Constant.FMLANG_Group_Member, ""));
		}
		
		notifyDataSetChanged();
		
	}
	
	/**
	 * The fractional result is truncated: 30dp at density 2.625 is 78.75 and becomes 78.
	 */
	private int dp2px(int dp){
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

}
