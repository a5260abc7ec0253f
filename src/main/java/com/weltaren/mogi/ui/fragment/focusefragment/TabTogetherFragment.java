/*
 * Shows a paged feed in a pull-to-refresh list, loading each page with FMDataManager.getFeed(page,
 * ...) and showing a placeholder when the first page is empty. On view creation it may open a
 * guide dialog once, controlled by a stored flag that it then turns off. fetchData loads behind a
 * loading dialog; refreshData loads silently for header and footer pulls and onResume, and on
 * reply drops a page if the list was reset while the request was pending. Both share isloading, so
 * only one request is out at a time, and each non-empty reply appends its rows and advances page.
 */
package com.weltaren.mogi.ui.fragment.focusefragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.framework.view.dialog.LeadDialog;
import com.weltaren.framework.view.dialog.LoadingDialog;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.SpellLogDTo;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.ui.adapter.TogetherLogsAdapter;
import com.weltaren.mogi.utils.CommonUtil;
import com.weltaren.mogi.utils.LogUtil;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;

import java.util.List;

/**
 * 一起 tab 页
 */
@ContentView(id = R.layout.together_tab_fragment)
public class TabTogetherFragment extends PuzzFragment {


    @FindView(id = R.id.together_listview)
    private PullToRefreshListView together_listview;
    /**
     * Holds the next page to request. Example: after pages 1 and 2 have arrived it is 3, so a
     * footer pull asks for page 3; every full reload clears the adapter and sets it back to 1.
     */
    private int page = 1;
    @FindView(id = R.id.tab_together_title)
    private LinearLayout tab_together_title;
    @FindView(id = R.id.tab_follow_txt)
    private TextView tab_follow_txt;
    private TogetherLogsAdapter mAdapter;

    /**
     * True while a request is pending; both loaders return at once while it is set.
     */
    private boolean isloading;
    private UserDto user;
    @FindView(id = R.id.together_default)
    private LinearLayout together_default;
    @FindView(id = R.id.together_my_follow)
    private TextView together_my_follow;
    /**
     * blocks further footer loads until a reply clears it
     */
    private boolean mHasRequestedMore;

    @Override
    public void afterCreateView(View contentView, ViewGroup container,
                                Bundle savedInstanceState) {
        tab_together_title.setVisibility(View.GONE);
        // The guide shows only while the stored flag is true, and the flag is turned off right
        // after, so later view creations skip it.
        boolean lead = FamenApplication
                .getBooleaPref(Constant.FOUCUS_ON_LEAD);
        if (lead) {
            new LeadDialog(getActivity(), CommonUtil.getDrawable(R.mipmap.focus_on))
                    .show();
            FamenApplication.setPrefValue(Constant.FOUCUS_ON_LEAD, false);
        }
        page = 1;
        if (mAdapter == null)
            mAdapter = new TogetherLogsAdapter(getActivity());
        else {
            mAdapter.clear();
        }
        user = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
        // In this mode both header and footer pulls reach the listener below.
        together_listview.setMode(PullToRefreshBase.Mode.BOTH);
        together_listview
                .setmListViewExtrasEnabled(false);
        together_listview.setAdapter(mAdapter);
        together_listview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {


                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A header pull starts over from page 1. A footer pull asks for the
                        // current page, unless a footer request is still waiting for its reply.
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
        together_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        goToFollow();
    }

    public void goToFollow() {
        refresh();
    }

    /**
     * Performs a full reload behind the loading dialog; if a request is pending, fetchData does
     * nothing, and the cleared list is refilled only by that pending reply.
     */
    public void refresh() {

        if (mAdapter != null)
            mAdapter.clear();
        page = 1;
        fetchData();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Reloads from page 1 each time the fragment becomes visible, before the hint reaches the
        // base class.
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
        LogUtil.logI("together_listview.getRefreshableView().getFirstVisiblePosition():"+together_listview.getRefreshableView().getFirstVisiblePosition());
        // Reloads silently only when the list is scrolled to its top, so a reader further down
        // keeps their place and the rows already loaded.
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

            FMDataManager.instance(getContext()).getFeed(page, new PuzzDataCallback<List<SpellLogDTo>>() {
                @Override
                public void onSuccess(List<SpellLogDTo> data) {
                    isloading = false;
                    together_listview.setState(PullToRefreshBase.State.RESET);
                    if (null == data || data.size() == 0) {
                        mHasRequestedMore = false;
                        // Only an empty first page shows the placeholder; an empty later page just
                        // ends the load and keeps the listed rows.
                        if (page == 1) {
                            together_default.setVisibility(View.VISIBLE);
                            together_listview.setVisibility(View.GONE);

                        }
                        dialog.dismiss();
                    } else {
                        together_default.setVisibility(View.GONE);
                        together_listview.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        // Appends after the rows already listed; the page++ below makes the next
                        // footer pull ask for the following page.
                        mAdapter.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        mHasRequestedMore = false;
                        page++;
                    }
                }

                // Frees the loading flag so a later reload can send a request.
                @Override
                public void onFailure(String errorMessage, Object attachment) {
                    isloading = false;
                    dialog.dismiss();
                }
            });

        }
    }

    private void refreshData() {

        if (!isloading) {
            isloading = true;
            // Remembers which page this request asked for, since page may change while the request
            // is pending.
            final int asked = page;
            FMDataManager.instance(getContext()).getFeed(page, new PuzzDataCallback<List<SpellLogDTo>>() {
                @Override
                public void onSuccess(List<SpellLogDTo> data) {
                    isloading = false;
                    // the list was reloaded while this page was on its way: ask for page 1
                    if (page != asked) {
                        // Example: a footer pull asks for page 3, then a header pull clears the
                        // rows and sets page to 1 but cannot send while isloading is true. The
                        // page-3 reply then finds page at 1, drops its rows and sends the request
                        // for page 1 instead, and that reply resets the pull view.
                        refreshData();
                        return;
                    }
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

                // Resets the pull view and mHasRequestedMore so a failed pull does not block the
                // next one.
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
