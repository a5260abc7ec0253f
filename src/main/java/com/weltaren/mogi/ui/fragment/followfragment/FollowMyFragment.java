/*
 * Shows a paged list of users fetched through FMDataManager.getFans for the user id supplied by
 * the hosting MyFollowActivity, with pull-down to reload and pull-up to append. afterCreateView
 * wires the list and adapter, then calls refresh. refresh, a header pull and the tab becoming
 * visible all clear the rows and reset page to 1 before calling fetchData. A footer pull calls
 * fetchData with the current page. fetchData is the only request path: isloading stops requests
 * from overlapping, and a reply advances page only when it carries rows.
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
public class FollowMyFragment extends PuzzFragment {

    @FindView(id = R.id.follow_listview)
    private PullToRefreshListView follow_listview;
    private FollowListAdapter mAdapter;
    @FindView(id = R.id.follow_default)
    private LinearLayout follow_default;
    @FindView(id = R.id.follow_default_txt)
    private TextView follow_default_txt;

    /**
     * Next page to request, counting from 1. Each non-empty reply adds one, so after pages 1 and 2
     * have loaded it is 3, and the next footer pull asks for page 3.
     */
    private int page = 1;
    /**
     * True from sending a request until either callback runs; fetchData sends nothing while it is
     * set.
     */
    private boolean isloading;
    private boolean mHasRequestedMore;
    private Long user_id;

    public FollowMyFragment() {
        // Required empty public constructor
    }

    @Override
    public void afterCreateView(View contentView, ViewGroup container, Bundle savedInstanceState) {



        // The cast requires a MyFollowActivity host. A type of 1 or 2 picks the
        // FMLANG_Follow_My_default text, and any other value picks FMLANG_Follow_User_default. An
        // unset preference gives an empty string.
        int type=((MyFollowActivity)getActivity()).getFollowInt();
        if(type==1||type==2){
            follow_default_txt.setText(FamenApplication.getPref(Constant.FMLANG_Follow_My_default,""));

        }else {
            follow_default_txt.setText(FamenApplication.getPref(Constant.FMLANG_Follow_User_default,""));
        }

        page = 1;

        // A rebuilt view keeps the existing adapter and only clears it, so the same instance is
        // attached to the new list.
        if (mAdapter == null) {
            mAdapter = new FollowListAdapter(getActivity());
        } else {
            mAdapter.clear();
        }

        user_id=((MyFollowActivity)getActivity()).getFollowUserId();
        // BOTH enables the header and footer pulls that the listener below tells apart.
        follow_listview.setMode(PullToRefreshBase.Mode.BOTH);
        follow_listview.setmListViewExtrasEnabled(false);
        follow_listview.setAdapter(mAdapter);
        follow_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isShownHeader()) {
                    // The pull indicator is reset at once rather than on the reply; the callbacks
                    // reset it again when the request ends.
                    follow_listview.setState(PullToRefreshBase.State.RESET);
                    refresh();
                } else if (refreshView.isShownFooter()) {
                    follow_listview.setState(PullToRefreshBase.State.RESET);
                    // This blocks further footer pulls until the request is answered, so one
                    // load-more request runs at a time.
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
        // The null check covers calls that arrive before afterCreateView has created the adapter.
        if (mAdapter != null) {
            mAdapter.clear();
        }
        page = 1;
        fetchData();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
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

        // The callbacks capture this instance, so each request dismisses the dialog it showed.
        // Back presses and outside taps cannot close it.
        final LoadingDialog dialog = new LoadingDialog(getActivity(),
                R.layout.login_dialog,
                R.style.loading_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        if (!isloading) {
            isloading = true;
            dialog.show();
            FMDataManager.instance(getContext()).getFans(user_id,page, new PuzzDataCallback<List<UserDto>>() {

                @Override
                public void onSuccess(List<UserDto> data) {
                    isloading = false;
                    follow_listview.setState(PullToRefreshBase.State.RESET);
                    // A null or empty list marks the end of the data. The placeholder replaces the
                    // list only on page 1. On later pages the loaded rows stay and page is not
                    // advanced, so with page at 3 the next footer pull asks for page 3 again.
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
                    // Rows are appended, so pages accumulate until a refresh clears them.
                    mAdapter.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    mHasRequestedMore = false;
                    page++;

                }

                @Override
                public void onFailure(String message, Object data) {
                    // Page and rows are left as they were, so the next pull retries the same page.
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
