/*
 * Shows a group's "together" log entries as a paged pull-to-refresh list, with a placeholder view
 * shown instead when the first page comes back empty. Two loaders call the same
 * FMDataManager.getGroupTogether request and share the page, isloading and mHasRequestedMore
 * state. fetchData blocks the screen with a loading dialog and runs on view creation, on refresh()
 * and whenever the fragment becomes visible. refreshData shows no dialog and is driven by pulls: a
 * header pull restarts from page 1 and a footer pull loads the next page. Each non-empty response
 * is appended to the adapter and advances page.
 */
package com.weltaren.mogi.ui.fragment.groupfragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weltaren.framework.view.dialog.LoadingDialog;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.GroupDto;
import com.weltaren.mogi.dto.GroupFeedDto;
import com.weltaren.mogi.dto.SpellLogDTo;
import com.weltaren.mogi.ui.activity.GroupActivity;
import com.weltaren.mogi.ui.adapter.TogetherLogsAdapter;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;

import java.util.List;

@ContentView(id = R.layout.together_fragment)
public class TogetherGroupFragment extends PuzzFragment {


    private static final String TAG = "TogetherFragment";
    /**
     * Placeholder swapped in for the list when page 1 returns no entries.
     */
    @FindView(id = R.id.together_default)
    private LinearLayout together_default;




    private FragmentActivity context;

    @FindView(id = R.id.together_listview)
    private PullToRefreshListView together_listview;

    private TogetherLogsAdapter mAdapter;


    /**
     * Set when a footer pull starts a request; cleared by both refreshData callbacks and by
     * fetchData's success.
     */
    private boolean mHasRequestedMore;
    /**
     * True while a request from either loader is outstanding; both loaders return without
     * requesting while it is set.
     */
    private boolean isloading;
    /**
     * 1-based number of the next page to request, raised only after a non-empty page arrives, so
     * an empty or failed page is asked for again next time. Example: after pages 1 and 2 load,
     * page is 3.
     */
    private int page = 1;
    private View view;
    private GroupDto groupDto;

    @Override
    public void afterCreateView(View contentView, ViewGroup container, Bundle savedInstanceState) {
        // Reset here because the adapter field can outlive the view; an existing adapter is
        // cleared rather than replaced so earlier rows do not reappear.
        page = 1;
        if (mAdapter == null) {
            mAdapter = new TogetherLogsAdapter(getActivity());
        } else {
            mAdapter.clear();
        }
        // The host must be a GroupActivity or this cast throws; groupDto supplies the group id to
        // both loaders.
        groupDto =((GroupActivity) getActivity()).getGroupDto();
        //初始化listVIew

        together_listview.setMode(PullToRefreshBase.Mode.BOTH);
        together_listview.setAdapter(mAdapter);
        together_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A header pull clears the rows and reloads from page 1 without the dialog.
                if (refreshView.isShownHeader()) {

                    if (mAdapter != null)
                        mAdapter.clear();

                    page = 1;
                    refreshData();

                } else if (refreshView.isShownFooter()) {
                    // Stops a second footer pull from sending a request while one is pending. The
                    // flag is cleared when the request ends.
                    if (mHasRequestedMore) {
                        return;
                    }
                    mHasRequestedMore = true;
                    refreshData();
                }
            }
        });

        // Initial load of page 1, shown with the blocking dialog.
        refresh();
    }
    public void refresh(){
        if (mAdapter != null)
            mAdapter.clear();
        page = 1;
        fetchData();

    }

    /**
     * Each time the fragment becomes visible, the list is reloaded from page 1. Before the view
     * exists nothing is fetched; afterCreateView loads page 1 then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser && getView() != null) {
            if (mAdapter != null)
                mAdapter.clear();
            page = 1;
            fetchData();


        }

        super.setUserVisibleHint(isVisibleToUser);

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 网络加载数据，加载时显示转圈对话框
     */
    private void fetchData() {
        if (!isloading) {
            // The dialog cannot be dismissed by the user; only the request callbacks close it.
            final LoadingDialog dialog = new LoadingDialog(getActivity(), R.layout.login_dialog, R.style.loading_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside( false );
            dialog.show();
            isloading = true;
            FMDataManager.instance(getContext()).getGroupTogether(groupDto.getGroup_id(), page, new PuzzDataCallback<GroupFeedDto>() {
                @Override
                public void onSuccess(GroupFeedDto data) {

                    isloading = false;
                    // RESET ends any pull indicator still showing.
                    together_listview.setState(PullToRefreshBase.State.RESET);
                    List<SpellLogDTo> feeds = data.getFeeds();
                    // On an empty or null result page is not advanced; the placeholder replaces
                    // the list only on page 1, so on later pages the rows already loaded stay
                    // visible.
                    if (feeds == null || feeds.size() == 0) {
                        mHasRequestedMore = false;
                        if (page == 1) {
                            together_default.setVisibility(View.VISIBLE);
                            together_listview.setVisibility(View.GONE);

                        }
                        dialog.dismiss();
                    } else {

                        together_default.setVisibility(View.GONE);
                        together_listview.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        mAdapter.addAll(feeds);
                        mAdapter.notifyDataSetChanged();
                        mHasRequestedMore = false;
                        // Advanced after appending so the next footer pull requests the following
                        // page.
                        page++;

                    }


                }

                @Override
                public void onFailure(String message, Object data) {
                    // page is unchanged on failure, so the next load retries the same page.
                    isloading = false;
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Same request and success handling as fetchData but with no dialog, because the
     * pull-to-refresh header or footer already shows progress.
     */
    private void refreshData() {
        if (!isloading) {
            isloading = true;
            FMDataManager.instance(getContext()).getGroupTogether(groupDto.getGroup_id(), page, new PuzzDataCallback<GroupFeedDto>() {
                @Override
                public void onSuccess(GroupFeedDto data) {

                    isloading = false;
                    together_listview.setState(PullToRefreshBase.State.RESET);
                    List<SpellLogDTo> feeds = data.getFeeds();
                    if (feeds == null || feeds.size() == 0) {
                        mHasRequestedMore = false;
                        if (page == 1) {
                            together_default.setVisibility(View.VISIBLE);
                            together_listview.setVisibility(View.GONE);
                        }

                    } else {

                        together_default.setVisibility(View.GONE);
                        together_listview.setVisibility(View.VISIBLE);
                        mAdapter.addAll(feeds);
                        mAdapter.notifyDataSetChanged();
                        mHasRequestedMore = false;
                        page++;


                    }


                }

                @Override
                public void onFailure(String message, Object data) {
                    isloading = false;
                    // Resetting the pull state and the footer flag lets the user pull again after
                    // a failed request.
                    together_listview.setState(PullToRefreshBase.State.RESET);
                    mHasRequestedMore = false;
                }
            });
        }
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }
}
