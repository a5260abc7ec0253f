/*
 * Shows a group's members in a pull-to-refresh pinned-header expandable list, loading them page by
 * page from FMDataManager.getGroupUser with the group id taken from the hosting GroupActivity. A
 * full load (fetchData) shows a blocking loading dialog and rebuilds the adapter from the
 * accumulated users list. A footer pull (refreshData) appends the next page through the existing
 * adapter. Both paths share the page counter, the users list and the isloading and
 * mHasRequestedMore flags, and a ManagerMemberEvent posted on EventBus reloads from page 1 until
 * onDestroy unregisters the fragment.
 */
package com.weltaren.mogi.ui.fragment.modulefragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.framework.view.dialog.LoadingDialog;
import com.weltaren.framework.view.expandlistview.PinnedHeaderExpandableListView;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase.Mode;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase.OnRefreshListener;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase.State;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshPinnedExpandableListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.GroupInfoDto;
import com.weltaren.mogi.dto.GroupMemberDto;
import com.weltaren.mogi.dto.UserGroupDto;
import com.weltaren.mogi.event.ManagerMemberEvent;
import com.weltaren.mogi.ui.activity.GroupActivity;
import com.weltaren.mogi.ui.adapter.GroupMemberAdapter;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(id = R.layout.group_member)
public class MembersListFragment extends PuzzFragment {

	/**
	 * Hosting activity, cast once in afterCreateView; it is passed to each new adapter and handles
	 * navigation back.
	 */
	private GroupActivity context;

	@FindView(id = R.id.expandablelist)
	private PullToRefreshPinnedExpandableListView expandablelist;
	@FindView(id = R.id.group_member_title)
	private TextView group_member_title;
	private GroupMemberAdapter mAdapter;

	/**
	 * Holds every member loaded so far across pages; it is emptied whenever loading restarts at
	 * page 1 and handed whole to the adapter.
	 */
	private List<UserGroupDto> users;

	/**
	 * Next page to request: it starts at 1 and goes up by one only after a successful load, so
	 * once pages 1 and 2 have arrived it holds 3.
	 */
	private int page;
	private GroupInfoDto groupDto;
	/**
	 * Set when a footer pull starts a request, so further footer pulls do nothing until a success
	 * or failure clears it.
	 */
	private boolean mHasRequestedMore;

	@FindView(click = "goback", id = R.id.member_back)
	private ImageView member_back;

	/**
	 * True while a getGroupUser request is in flight; fetchData and refreshData do nothing while
	 * it is set, so an extra request is dropped rather than queued.
	 */
	private boolean isloading;


	@Override
	public void afterCreateView(View contentView, ViewGroup container,
			Bundle savedInstanceState) {
		// EventBus rejects registering the same subscriber twice, so the check lets
		// afterCreateView run again without failing.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		context = (GroupActivity) getActivity();
		page = 1;
		users = new ArrayList<UserGroupDto>();
		initView();
		// fetchData and refreshData both dereference groupDto, so it must be set before refresh()
		// below. Without a group info the fragment navigates back instead.
		groupDto=((GroupActivity)getActivity()).getInfoDto();
		if (groupDto != null) {
			refresh();
		} else {
			goback(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	
	/**
	 * Any member-management change reloads the whole list from page 1 behind the loading dialog.
	 */
	@Subscribe
	public void onManagerMemberEvent(ManagerMemberEvent event){
		refresh();
	}
	
	private void initView() {

		group_member_title.setText(FamenApplication.getPref(Constant.FMLANG_Group_GroupMember, ""));

		expandablelist.setMode(Mode.BOTH);
		// Expands each group present now; fetchData repeats this after each setAdapter because the
		// new adapter brings new groups.
		int count = expandablelist.getRefreshableView().getCount();
		for (int i = 0; i < count; i++) {
			expandablelist.getRefreshableView().expandGroup(i);
		}
		expandablelist
				.setOnRefreshListener(new OnRefreshListener<PinnedHeaderExpandableListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<PinnedHeaderExpandableListView> refreshView) {
						// A header pull empties users and resets page before refreshData, so page
						// 1 is requested and becomes the whole list.
						if (refreshView.isShownHeader()) {
							if (users != null) {
								users.clear();
							}
							page = 1;
							refreshData();
						} else if (refreshView.isShownFooter()) {
							if (!mHasRequestedMore) {
								mHasRequestedMore = true;
								refreshData();
							}
						}
					}
				});
	}
	
	public void refresh() {
		if (users != null) {
			users.clear();
		}
		page = 1;
		fetchData();
	}

	/**
	 * Becoming visible restarts from page 1 before the superclass records the hint.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			if (users != null) {
				users.clear();
			}
			page = 1;
			fetchData();
		}
		super.setUserVisibleHint(isVisibleToUser);

	}

	private void fetchData() {
		if (!isloading) {
			final LoadingDialog dialog = new LoadingDialog(getActivity(),
					R.layout.login_dialog, R.style.loading_dialog);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			isloading = true;
			FMDataManager
					.instance(getContext())
					.getGroupUser(groupDto.getGroup().getGroup_id()
						  , page
						  , new PuzzDataCallback<GroupMemberDto>() {
						
						@Override
						public void onSuccess(GroupMemberDto data) {
							
							isloading=false;
							expandablelist.setState(State.RESET);
							dialog.dismiss();
							// Adds the new page to users, then builds a fresh adapter from the
							// full list and the group returned with this response, replacing the
							// previous adapter.
							users.addAll(data.getUsers());
							mAdapter = new GroupMemberAdapter(context, users, data.getGroup());
							expandablelist.getRefreshableView().setAdapter(mAdapter);
							mHasRequestedMore = false;
							// Advances only on success, so a failed load retries the same page on
							// the next pull.
							page++;
							int count = expandablelist.getRefreshableView().getCount();
							for (int i = 0; i < count; i++) {
								expandablelist.getRefreshableView().expandGroup(i);
							}
						}
						
						@Override
						public void onFailure(String message, Object data) {
							
							isloading = false;
							expandablelist.setState(State.RESET);
							mHasRequestedMore = false;
							dialog.dismiss();
						}
					});
		}
	}

	private void refreshData() {
		// Until a full load has built the adapter, a pull makes that full load.
		if (mAdapter == null) {
			fetchData();
			return;
		}
		if (!isloading) {
			isloading = true;
			FMDataManager.instance(getContext())
					.getGroupUser(groupDto.getGroup().getGroup_id(), page,
							new PuzzDataCallback<GroupMemberDto>() {

								@Override
								public void onSuccess(GroupMemberDto data) {
									isloading = false;
									expandablelist.setState(State.RESET);
									mHasRequestedMore = false;
									// An empty page leaves users and page unchanged, so the next
									// footer pull asks for that same page again.
									if (data.getUsers().size() > 0) {
										users.addAll(data.getUsers());
										mAdapter.refreshList(users);
										page++;
									}
								}

								@Override
								public void onFailure(String message,
										Object data) {
									isloading = false;
									expandablelist.setState(State.RESET);
									mHasRequestedMore = false;
								}
							});
		}
	}

	/**
	 * The view argument is not read; afterCreateView passes null here when no group info is
	 * available.
	 */
	public void goback(View view) {
		context.goGroupMemberSetting();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}
