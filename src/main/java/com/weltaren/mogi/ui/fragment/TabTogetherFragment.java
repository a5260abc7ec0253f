/*
 * Feed tab that lists spell logs from FMDataManager.getFeed, one page at a time, in a
 * pull-to-refresh list. There are two loaders: fetchData, behind a loading dialog, serves the
 * first load and each time the tab becomes visible, and refreshData serves pulls and resumes. Both
 * share page, isloading and mHasRequestedMore. The isloading gate allows one request at a time,
 * and a call made while one is pending does nothing. A successful page with items advances page,
 * and an empty first page swaps the list for the default placeholder.
 */
package com.weltaren.mogi.ui.fragment;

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

@ContentView(id = R.layout.together_tab_fragment)
public class TabTogetherFragment extends PuzzFragment {

    @FindView(id = R.id.together_listview)
    private PullToRefreshListView together_listview;
    /**
     * Created once per fragment object, then cleared rather than recreated when the view is
     * rebuilt.
     */
    private TogetherLogsAdapter mAdapter;
    
    /**
     * Next page to request; reset to 1 before any full reload.
     */
    private int page = 1;
    /**
     * Allows one load-more at a time from the footer. It is cleared when a page or a failure comes
     * back.
     */
    private boolean mHasRequestedMore;
    /**
     * True while a getFeed request from either loader is pending; both loaders' callbacks clear
     * it.
     */
    private boolean isloading;
    private UserDto user;
    @FindView(id = R.id.tab_follow_txt)
    private TextView tab_follow_txt;
    @FindView(id = R.id.together_my_follow)
    private TextView together_my_follow;
    /**
     * Placeholder shown in place of the list when page 1 comes back empty.
     */
    @FindView(id = R.id.together_default)
    private LinearLayout together_default;

    @Override
    public void afterCreateView(View contentView, ViewGroup container, Bundle savedInstanceState) {
        tab_follow_txt.setText(FamenApplication.getPref(Constant.FMLANG_My_Follow_default,""));
        together_my_follow.setText(FamenApplication.getPref(Constant.FMLANG_Follow_title,""));
        // Shown once, because the flag is cleared right after the dialog appears.
        boolean lead= FamenApplication.getBooleaPref(Constant.FOUCUS_ON_LEAD);
        if(lead) {
            new LeadDialog(getActivity(), CommonUtil.getDrawable(R.mipmap.focus_on)).show();
            FamenApplication.setPrefValue(Constant.FOUCUS_ON_LEAD,false);
        }
        page=1;
        if (mAdapter == null) {
            mAdapter = new TogetherLogsAdapter(getActivity());
        } else {
            mAdapter.clear();
        }

        user = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);

        together_listview.setMode(PullToRefreshBase.Mode.BOTH);
        together_listview.setmListViewExtrasEnabled(false);
        together_listview.setAdapter(mAdapter);
        together_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the list and resetting page happen even when a request is pending. If
                // that request came from refreshData, its callback sees the page change and asks
                // again: with page 3 pending, a header pull sets page to 1, and the callback finds
                // 1 != 3 and requests page 1.
                if (refreshView.isShownHeader()) {
                    if (mAdapter != null) {
                        mAdapter.clear();
                    }
                    page = 1;
                    refreshData();
                } else if (refreshView.isShownFooter()) {
                    // Footer pulls are ignored until the previous load-more answers.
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

        // The first load goes through fetchData, so it shows the loading dialog.
        goToFollow();
    }
    public void goToFollow() {
        refresh();
    }
    /**
     * Clears the list and reloads page 1 behind the loading dialog.
     */
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
        page = 1;
        fetchData();
    }

    /**
     * Each time the tab becomes visible, the list is cleared and reloaded from page 1 behind the
     * loading dialog. Before the view exists afterCreateView makes the first load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && getView() != null) {
            if (mAdapter != null) {
                mAdapter.clear();
            }
            page = 1;
            fetchData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logI("together_listview.getRefreshableView().getFirstVisiblePosition():"+together_listview.getRefreshableView().getFirstVisiblePosition());
        // Reloads only when the list is at its top, so a scrolled list keeps its place; while a
        // load is pending this call does nothing.
        if(together_listview.getRefreshableView().getFirstVisiblePosition()==0){
            if (mAdapter != null) {
                mAdapter.clear();
            }
            page = 1;
            refreshData();
        }


    }

    /**
     * Like refreshData, but shows a modal loading dialog that neither back nor an outside touch
     * can cancel. It is shown only when a request starts, and both callbacks dismiss it.
     */
    private void fetchData() {
        // A dialog is built on each call, but it is shown only when the gate lets a request start.
        final LoadingDialog dialog = new LoadingDialog(getActivity(), R.layout.login_dialog,
                R.style.loading_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!isloading) {
            isloading = true;
            dialog.show();
            FMDataManager.instance(getContext()).getFeed(page,new PuzzDataCallback<List<SpellLogDTo>>() {
                @Override
                public void onSuccess(List<SpellLogDTo> data) {
                    isloading = false;
                    together_listview.setState(PullToRefreshBase.State.RESET);
                    // An empty or null answer on page 1 shows the placeholder; on a later page,
                    // page stays the same and the list is kept.
                    if(data==null||data.size() == 0){
                        mHasRequestedMore = false;
                        if (page ==1) {
                            together_default.setVisibility(View.VISIBLE);
                            together_listview.setVisibility(View.GONE);
                            }
                            dialog.dismiss();
                    }  else{
                        together_default.setVisibility(View.GONE);
                        together_listview.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        // Appends and then advances page, so a success on page 1 leaves page at 2.
                        mAdapter.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        mHasRequestedMore = false;
                        page++;
                    }
                }

                @Override
                public void onFailure(String message, Object data) {
                    // page stays the same, so the next load asks for the same page.
                    isloading = false;
                    dialog.dismiss();
                }
            });
        }
    }

    private void refreshData() {
        if (!isloading) {
            isloading = true;
            // Records the page this request is for, to compare with page when the answer arrives.
            final int asked = page;
            FMDataManager.instance(getContext()).getFeed(page,new PuzzDataCallback<List<SpellLogDTo>>() {
                @Override
                public void onSuccess(List<SpellLogDTo> data) {
                    // isloading is cleared before the check so that the retry below can pass the
                    // gate.
                    isloading = false;
                    // The list was reloaded while this page was on its way: ask for page 1.
                    if (page != asked) {
                        refreshData();
                        return;
                    }
                    together_listview.setState(PullToRefreshBase.State.RESET);
                    if(data==null||data.size() == 0){
                        mHasRequestedMore = false;
                        if (page ==1) {
                            together_default.setVisibility(View.VISIBLE);
                            together_listview.setVisibility(View.GONE);
                        }

                    }  else{
                        together_default.setVisibility(View.GONE);
                        together_listview.setVisibility(View.VISIBLE);


                        mAdapter.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        mHasRequestedMore = false;
                        page++;
                    }
                }

                @Override
                public void onFailure(String message, Object data) {
                    // Resets the pull state and the load-more gate so the user can pull again;
                    // page stays the same.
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
