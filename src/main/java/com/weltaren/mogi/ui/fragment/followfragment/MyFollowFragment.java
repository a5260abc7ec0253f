/*
 * Shows a paged list of users fetched through FMDataManager.getFollowing for the user id that the
 * hosting MyFollowActivity supplies. Pulling down reloads from the first page, and pulling up
 * appends the next one. afterCreateView attaches the adapter and listener and calls refresh, which
 * clears the rows and sets page to 1 before fetchData. The same reset happens when the tab becomes
 * visible. fetchData sends a request only while isloading is clear, shows a loading dialog until
 * the reply, and adds one to page for each non-empty reply.
 */
package com.weltaren.mogi.ui.fragment.followfragment;

import android.app.Activity;
import android.os.Bundle;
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
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.ui.activity.MyFollowActivity;
import com.weltaren.mogi.ui.adapter.FollowListAdapter;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;

import java.util.List;

@ContentView(id = R.layout.follow_list_fragment)
public class MyFollowFragment extends PuzzFragment {

    @FindView(id = R.id.follow_listview)
    private PullToRefreshListView follow_listview;
    private FollowListAdapter mAdapter;
    @FindView(id = R.id.follow_default)
    private LinearLayout follow_default;
    @FindView(id = R.id.follow_default_txt)
    private TextView follow_default_txt;

    /**
     * Page number sent with the next request. Starting from 1, two non-empty replies leave it at
     * 3.
     */
    private int page = 1;
    private boolean isloading;
    /**
     * Raised by a footer pull and cleared by every callback outcome, empty, non-empty or failed.
     */
    private boolean mHasRequestedMore;
    /**
     * Taken from the host activity in afterCreateView and passed unchanged to getFollowing.
     */
    private Long user_id;

    public MyFollowFragment() {
        // Required empty public constructor
    }

    @Override
    public void afterCreateView(View contentView, ViewGroup container, Bundle savedInstanceState) {



        // Casting means the fragment only works inside a MyFollowActivity. Both branches set the
        // text from the FMLANG_My_Follow_default preference, which is empty when unset.
        int type=((MyFollowActivity)getActivity()).getFollowInt();
        if(type==1||type==2){
            follow_default_txt.setText(FamenApplication.getPref(Constant.FMLANG_My_Follow_default,""));

        }else {
            follow_default_txt.setText(FamenApplication.getPref(Constant.FMLANG_My_Follow_default,""));
        }

        page = 1;

        // The adapter survives a rebuilt view and is reused after being cleared.
        if (mAdapter == null) {
            mAdapter = new FollowListAdapter(getActivity());
        } else {
            mAdapter.clear();
        }

      user_id=((MyFollowActivity)getActivity()).getFollowUserId();
        follow_listview.setMode(PullToRefreshBase.Mode.BOTH);
        follow_listview.setmListViewExtrasEnabled(false);
        follow_listview.setAdapter(mAdapter);
        follow_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isShownHeader()) {
                    // Resetting the indicator here lets the gesture end without waiting for the
                    // network; the callbacks reset it again.
                    follow_listview.setState(PullToRefreshBase.State.RESET);
                    refresh();
                } else if (refreshView.isShownFooter()) {
                    follow_listview.setState(PullToRefreshBase.State.RESET);
                    // Footer pulls are ignored until the pending request is answered.
                    if (!mHasRequestedMore) {
                        mHasRequestedMore = true;
                        fetchData();
                    }
                }
            }
        });
        follow_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {


            }
        });

        refresh();
    }

    /**
     * 下拉更新或第一次添加到ViewPage
     */
    public void refresh() {
        // The adapter may still be null when this runs before afterCreateView.
        if (mAdapter != null) {
            mAdapter.clear();
        }
        page = 1;
        fetchData();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible reloads page 1. While a request is running, fetchData sends nothing.
        if (isVisibleToUser) {//如果该tab展现在用户面前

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
    }

    private void fetchData() {

        // The dialog is created on every call but shown only when a request is actually sent. The
        // callbacks dismiss this same instance.
        final LoadingDialog dialog = new LoadingDialog(getActivity(),
                R.layout.login_dialog,
                R.style.loading_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        if (!isloading) {
            isloading = true;
            dialog.show();
            FMDataManager.instance(getContext()).getFollowing(user_id,page, new PuzzDataCallback<List<UserDto>>() {

                @Override
                public void onSuccess(List<UserDto> data) {
                    isloading = false;
                    follow_listview.setState(PullToRefreshBase.State.RESET);
                    // No rows means no further data. On page 1 the placeholder replaces the list.
                    // On a later page the rows stay and page keeps its value, so another footer
                    // pull asks for the same page.
                    if (data == null || data.size() == 0) {
                        mHasRequestedMore = false;
                        if (page == 1) {
                            follow_default.setVisibility(View.VISIBLE);
                            follow_listview.setVisibility(View.GONE);
                        }
                        dialog.dismiss();

                        return;
                    }
                    follow_default.setVisibility(View.GONE);
                    follow_listview.setVisibility(View.VISIBLE);

                    dialog.dismiss();
                    // New rows are appended to those already shown.
                    mAdapter.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    mHasRequestedMore = false;
                    page++;

                }

                @Override
                public void onFailure(String message, Object data) {
                    // On failure rows and page are unchanged, and the cleared flags let the next
                    // pull retry the same page.
                    isloading = false;
                    follow_listview.setState(PullToRefreshBase.State.RESET);
                    mHasRequestedMore = false;
                    dialog.dismiss();
                }
            });

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
