/*
 * Loads pages of PmDto items from FMDataManager.pm into a pull-to-refresh list backed by
 * MessageLogAdapter. Two loaders share page, isloading and mHasRequestedMore. fetchData shows a
 * modal loading dialog; refreshData shows none and asks again for page 1 if a reset happened while
 * its request was out. A full reload clears the adapter, sets page to 1 and loads; it runs on view
 * creation, on becoming visible, on pull-down, and on resume when MESSAGE_NEED_REFRESH is set.
 * Pull-up appends the next page, and pausing posts a sticky MainFMEvent carrying 1.
 */
package com.weltaren.mogi.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.weltaren.mogi.dto.PmDto;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.event.MainFMEvent;
import com.weltaren.mogi.ui.adapter.MessageLogAdapter;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@ContentView(id = R.layout.together_tab_fragment)
public class MessageFragment extends PuzzFragment {

    private static final String TAG = "TogetherFragment";
    private FragmentActivity context;
    private UserDto user;
    @FindView(id = R.id.together_listview)
    private PullToRefreshListView together_listview;
    @FindView(id = R.id.together_my_follow)
    private TextView together_my_follow;

    @FindView(id = R.id.together_default)
    private LinearLayout together_default;
    private MessageLogAdapter mAdapter;
    /**
     * Next page to request. It rises only after a non-empty reply, so an empty or failed reply
     * leaves it for the next try.
     */
    private int page = 1;
    /**
     * True while a pm request is in flight. Both loaders do nothing while it is set, so only one
     * request runs at a time.
     */
    private boolean isloading;
    /**
     * Set when a pull-up starts a load and cleared when a response arrives. Further pull-ups are
     * ignored until then.
     */
    private boolean mHasRequestedMore;
    private View view;

    @Override
    public void afterCreateView(View contentView, ViewGroup container, Bundle savedInstanceState) {
        together_my_follow.setText(FamenApplication.getPref(Constant.FMLANG_Tabbar_Message, ""));
        page = 1;
        // The adapter field outlives the view, so a recreated view clears and reuses it instead of
        // building a new one.
        if (mAdapter == null) {
            mAdapter = new MessageLogAdapter(getActivity());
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
                // Pull-down clears the rows and restarts at page 1. If a refreshData request is
                // already in flight, that reply notices the changed page and reloads.
                if (refreshView.isShownHeader()) {

                    if (mAdapter != null) {
                        mAdapter.clear();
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
        together_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        refresh();
    }

    /**
     * Public full reload that clears the rows, restarts at page 1 and loads with the dialog.
     */
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
        page = 1;
        fetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs before super and on every switch to visible, so each visit reloads page 1.
        if (isVisibleToUser) {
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
        // The flag is read and then cleared here, so one set flag triggers one reload.
        boolean needRefresh = FamenApplication.getPref(Constant.MESSAGE_NEED_REFRESH);
        if (needRefresh) {
            if (mAdapter != null) {
                mAdapter.clear();
            }
            page = 1;
            refreshData();
            FamenApplication.setPrefValue(Constant.MESSAGE_NEED_REFRESH, false);
        }
    }

    /**
     * 首次加载
     */
    private void fetchData() {
        // A dialog is built on every call but shown only when no request is running. It cannot be
        // cancelled, so every callback path dismisses it.
        final LoadingDialog dialog = new LoadingDialog(getActivity(), R.layout.login_dialog, R.style.loading_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!isloading) {
            dialog.show();
            isloading = true;
            FMDataManager.instance(getContext()).pm(page, new PuzzDataCallback<List<PmDto>>() {
                @Override
                public void onSuccess(List<PmDto> data) {
                    isloading = false;
                    together_listview.setState(PullToRefreshBase.State.RESET);
                    // null and empty replies are handled alike. The placeholder replaces the list
                    // only when page 1 is empty, and a later empty page just ends paging.
                    if (data == null || data.size() == 0) {
                        mHasRequestedMore = false;
                        // 如果页数为1，代表第一页没有数据，此时空白页判断数据是否为空用
                        if (page == 1) {
                            together_default.setVisibility(View.VISIBLE);
                            together_listview.setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                    } else {
                        together_default.setVisibility(View.GONE);
                        together_listview.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        mAdapter.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        mHasRequestedMore = false;
                        page++;
                    }
                }

                @Override
                public void onFailure(String message, Object data) {
                    isloading = false;
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * 下拉刷新
     */
    private void refreshData() {
        if (!isloading) {
            isloading = true;
            // For example, page 3 is in flight when a pull-down clears the rows and sets page to
            // 1. The reply then sees 1 != 3, drops its rows and requests page 1.
            final int asked = page;
            FMDataManager.instance(getContext()).pm(page, new PuzzDataCallback<List<PmDto>>() {
                @Override
                public void onSuccess(List<PmDto> data) {
                    isloading = false;
                    // The list was reloaded while this page was on its way: ask for page 1.
                    if (page != asked) {
                        refreshData();
                        return;
                    }
                    together_listview.setState(PullToRefreshBase.State.RESET);
                    if (data == null || data.size() == 0) {
                        mHasRequestedMore = false;
                        // 如果页数为1，代表第一页没有数据，此时空白页判断数据是否为空用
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
                public void onFailure(String message, Object data) {
                    isloading = false;
                    // A failure keeps page unchanged, so the same page is asked for again.
                    together_listview.setState(PullToRefreshBase.State.RESET);
                    mHasRequestedMore = false;
                }
            });

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because the event is sticky, a subscriber that registers after this pause still receives
        // it.
        EventBus.getDefault().postSticky(new MainFMEvent(1));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

}
