/*
 * Lists the groups of the user stored in preferences in a pull-to-refresh list, and shows a
 * placeholder panel when the first load returns nothing. Both loaders call
 * FMDataManager.getUserGroup with that user's id: fetchData behind a non-cancelable loading
 * dialog, and refreshData silently for pulls and onResume. They share isloading, so a second
 * request cannot start while one is pending, and each non-empty reply appends its groups to the
 * adapter and increments page. page is not sent with the request; it only decides whether an empty
 * reply shows the placeholder.
 */
package com.weltaren.mogi.ui.fragment.focusefragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.framework.view.dialog.LoadingDialog;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.GroupDto;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.ui.adapter.GroupAdapter;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;

import java.util.List;

@ContentView(id = R.layout.group_fragment)
public class GroupFragment extends PuzzFragment {

    private static final String TAG = "TogetherFragment";
    private FragmentActivity context;
    private View view;
    @FindView(id = R.id.together_listview)
    private PullToRefreshListView together_listview;
    /**
     * Stays 1 until a reply has added rows; an empty reply shows the placeholder only while it is
     * still 1, so a later empty reply keeps the rows already listed.
     */
    private int page = 1;
    @FindView(id = R.id.tab_together_title)
    private LinearLayout tab_together_title;
    @FindView(id = R.id.tab_follow_txt)
    private TextView tab_follow_txt;
    private GroupAdapter mAdapter;

    /**
     * Set when a request starts and cleared in every callback; while it is true, fetchData and
     * refreshData return without sending anything.
     */
    private boolean isloading;
    /**
     * Must be non-null before any load, since both loaders read its user id.
     */
    private UserDto user;
    @FindView(id = R.id.together_default)
    private LinearLayout together_default;
    @FindView(id = R.id.group_default_desc)
    private TextView group_default_desc;

    /**
     * set by a footer pull and cleared on every reply, so repeated footer pulls start one request
     * at a time
     */
    private boolean mHasRequestedMore;

    @Override
    public void afterCreateView(View contentView, ViewGroup container,
                                Bundle savedInstanceState) {
        tab_follow_txt.setText(FamenApplication.getPref(Constant.FMLANG_group_default,""));
        group_default_desc.setText(FamenApplication.getPref(Constant.FMLANG_group_default_desc,""));
        tab_together_title.setVisibility(View.GONE);
        page = 1;
        // The adapter outlives view recreation, so it is cleared rather than replaced, which keeps
        // old rows from showing up in the new list.
        if (mAdapter == null)
            mAdapter = new GroupAdapter(getActivity());
        else {
            mAdapter.clear();
        }
        user = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
        together_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        together_listview
                .setmListViewExtrasEnabled(false);
        together_listview.setAdapter(mAdapter);
        together_listview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {


                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A header pull reloads from the beginning: rows are cleared, page is
                        // reset, then a silent request is sent. A footer pull sends a request only
                        // if no footer request is still waiting for its reply.
                        if (refreshView.isShownHeader()) {
                            if (mAdapter != null)
                                mAdapter.clear();
                            page =1;
                            refreshData();
                        } else if (refreshView.isShownFooter()) {
                            if (!mHasRequestedMore) {
                                mHasRequestedMore = true;

                                refreshData();
                            }
                        }


                    }
                });
        refresh();
    }


    /**
     * If a request is still pending, fetchData does nothing, so the cleared list stays empty until
     * that pending reply adds its rows.
     */
    public void refresh() {

        if (mAdapter != null)
            mAdapter.clear();
        page = 1;
        fetchData();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Reloads each time the fragment becomes visible to the user, before the hint is passed to
        // the base class.
        if (isVisibleToUser) {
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
        // Reloads only when the list is at its top; with position 5 as the first visible row,
        // nothing is cleared and the user's scroll position is kept.
        if (together_listview.getRefreshableView().getFirstVisiblePosition() == 0) {
            if (mAdapter != null)
                mAdapter.clear();
            page = 1;
            refreshData();
        }

    }



    private void fetchData() {
        if (!isloading) {
            isloading = true;
            // the dialog is only shown when a request is started, so the callback always dismisses it
            final LoadingDialog dialog = new LoadingDialog(getActivity(),
                    R.layout.login_dialog, R.style.loading_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            FMDataManager.instance(getContext()).getUserGroup(user.getUser_id(), new PuzzDataCallback<List<GroupDto>>() {
                @Override
                public void onSuccess(List<GroupDto> data) {
                    isloading = false;
                    together_listview.setState(PullToRefreshBase.State.RESET);
                    // A null or empty list counts as no data; mHasRequestedMore is cleared so the
                    // next footer pull can ask again.
                    if (null == data || data.size() == 0) {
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
                        // Rows are appended, not replaced; callers that want a fresh list clear
                        // the adapter before loading.
                        mAdapter.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        mHasRequestedMore = false;
                        page++;
                    }
                }

                // Frees the loading flag so the next refresh, pull or resume can send a request.
                @Override
                public void onFailure(String errorMessage, Object attachment) {
                    dialog.dismiss();
                    isloading = false;
                }
            });

        }
    }

    /**
     * Handles the request and reply the same way as fetchData, but without the dialog; a failure
     * also resets the pull view and mHasRequestedMore, so a following pull can start a new
     * request.
     */
    private void refreshData() {

        if (!isloading) {
            isloading = true;

            FMDataManager.instance(getContext()).getUserGroup(user.getUser_id(), new PuzzDataCallback<List<GroupDto>>() {
                @Override
                public void onSuccess(List<GroupDto> data) {
                    isloading = false;
                    together_listview.setState(PullToRefreshBase.State.RESET);
                    if (null == data || data.size() == 0) {
                        mHasRequestedMore = false;
                        if (page == 1) {
                            together_default.setVisibility(View.VISIBLE);
                            together_listview.setVisibility(View.GONE);

                        }
                    } else {
                        together_default.setVisibility(View.GONE);
                        together_listview.setVisibility(View.VISIBLE);
                        mAdapter.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        mHasRequestedMore = false;
                        page++;
                    }

                }

                @Override
                public void onFailure(String errorMessage, Object attachment) {
                    isloading = false;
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
