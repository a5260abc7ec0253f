/*
 * Lists the members of the current group in a pinned-header expandable list, with pull-down
 * refresh and pull-up paging. fetchData does a full load behind a blocking dialog and builds a new
 * adapter, while refreshData appends later pages to the same list through the adapter that already
 * exists. Both share page, users and isloading, so only one request made here runs at a time, and
 * page holds the next page to request. A full reload happens on creation, on becoming visible, and
 * on each ManagerMemberEvent posted to EventBus, which the fragment receives from afterCreateView
 * until onDestroy.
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
public class ManagerListFragment extends PuzzFragment {

    @FindView(id = R.id.group_member_title)
    private TextView group_member_title;
    @FindView(id = R.id.expandablelist)
    private PullToRefreshPinnedExpandableListView expandablelist;
    @FindView(click = "goback", id = R.id.member_back)
    private ImageView member_back;
    private GroupInfoDto groupDto;
    /**
     * Members gathered across pages; cleared on every reload and handed to the adapter.
     */
    private List<UserGroupDto> users;
    private GroupMemberAdapter mAdapter;
    private GroupActivity context;
    /**
     * Starts at 1 and is set back to 1 on every reload; after the first page loads it is 2.
     */
    private int page;
    /**
     * Set by a footer pull so further footer pulls send nothing more; cleared when that request
     * ends, on success or failure.
     */
    private boolean mHasRequestedMore;
    /**
     * True while a getGroupUser call started here is running; both load paths check it before
     * sending.
     */
    private boolean isloading;

    @Override
    public void afterCreateView(View contentView, ViewGroup container, Bundle savedInstanceState) {
        // EventBus refuses to register the same subscriber twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = (GroupActivity) getActivity();
        page = 1;
        users = new ArrayList<>();
        initView();
        groupDto = ((GroupActivity) getActivity()).getInfoDto();
        // Without a group info there is no list to load, and the fragment navigates back instead.
        if (groupDto != null) {
            refresh();
        } else {
            goback(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterCreateView, so the bus does not keep delivering
        // events to this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onManagerMemberEvent(ManagerMemberEvent event) {
        // Any member change event reloads the list from page 1.
        refresh();
    }

    private void initView() {
        group_member_title.setText(FamenApplication.getPref(Constant.FMLANG_Group_MemberManage, ""));
        // BOTH turns on the header pull and the footer pull that onRefresh tells apart.
        expandablelist.setMode(PullToRefreshBase.Mode.BOTH);
        int count = expandablelist.getRefreshableView().getCount();
        for (int i = 0; i < count; i++) {
            expandablelist.getRefreshableView().expandGroup(i);
        }
        expandablelist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderExpandableListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<PinnedHeaderExpandableListView> refreshView) {
                // A header pull clears the list and resets page to 1 before the request, so page 1
                // replaces the list rather than extending it.
                if (refreshView.isShownHeader()) {
                    if (users != null) {
                        users.clear();
                    }
                    page = 1;
                    refreshData();
                } else if (refreshView.isShownFooter() &&
                        !mHasRequestedMore) {
                    // A footer pull asks for the current page, and only once until that request
                    // ends.
                    mHasRequestedMore = true;
                    refreshData();
                }
            }
        });
    }

    /**
     * Full reload from page 1, also run by the event handler.
     */
    public void refresh() {
        if (users != null) {
            users.clear();
        }
        page = 1;
        fetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible also reloads page 1; the null check covers a call made before
        // afterCreateView has created the list.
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
        // A request is already running; its own dialog is still showing
        if (isloading) {
            return;
        }
        final LoadingDialog dialog = new LoadingDialog(getActivity(), R.layout.login_dialog, R.style.loading_dialog);
        // The user cannot dismiss this dialog; only the callbacks close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        if (!isloading) {
            isloading = true;
            FMDataManager.instance(getContext()).getGroupUser(groupDto.getGroup().getGroup_id(), page, new PuzzDataCallback<GroupMemberDto>() {
                @Override
                public void onSuccess(final GroupMemberDto data) {
                    isloading = false;
                    expandablelist.setState(PullToRefreshBase.State.RESET);
                    dialog.dismiss();
                    users.addAll(data.getUsers());
                    // A new adapter is built around the whole users list each time, so any earlier
                    // adapter is dropped.
                    mAdapter = new GroupMemberAdapter(context, users, data.getGroup());
                    expandablelist.getRefreshableView().setAdapter(mAdapter);
                    mHasRequestedMore = false;
                    // page advances even when the response holds no users.
                    page++;
                    // Groups are expanded again because the adapter was just replaced.
                    int count = expandablelist.getRefreshableView().getCount();
                    for (int i = 0; i < count; i++) {
                        expandablelist.getRefreshableView().expandGroup(i);
                    }
                }

                @Override
                public void onFailure(final String message, final Object data) {
                    // On failure users and page are kept, so the next pull asks for the same page
                    // again.
                    isloading = false;
                    expandablelist.setState(PullToRefreshBase.State.RESET);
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
            FMDataManager.instance(getContext()).getGroupUser(groupDto.getGroup().getGroup_id(), page, new PuzzDataCallback<GroupMemberDto>() {
                @Override
                public void onSuccess(final GroupMemberDto data) {
                    isloading = false;
                    expandablelist.setState(PullToRefreshBase.State.RESET);
                    mHasRequestedMore = false;
                    // An empty page leaves page as it is: if page 3 returns no users, page stays 3
                    // and the next footer pull asks for page 3 again.
                    if (data.getUsers().size() > 0) {
                        users.addAll(data.getUsers());
                        mAdapter.refreshList(users);
                        page++;
                    }
                }

                @Override
                public void onFailure(final String message, final Object data) {
                    isloading = false;
                    expandablelist.setState(PullToRefreshBase.State.RESET);
                    mHasRequestedMore = false;
                }
            });
        }
    }

    /**
     * Tied to member_back, and also used when the activity has no group info; goes to the group
     * manager settings screen.
     */
    public void goback(View view) {
        context.goGroupManagerSetting();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
