/*
 * Lists system messages page by page from FMDataManager.pmSystem in a pull-to-refresh list, and
 * shows an empty-state layout instead when page 1 has no items. A shared page counter starts at 1
 * and advances after each non-empty result, so loads append to one adapter that every reload
 * clears first. fetchData shows a modal loading dialog, and refreshData runs silently for pulls
 * and resume. Both are gated by the same isloading flag, so only one request runs at once. Every
 * resume also posts a sticky MessageEvent on the default EventBus.
 */
package com.weltaren.mogi.ui.fragment.messagefragment;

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
import com.weltaren.mogi.event.MessageEvent;
import com.weltaren.mogi.ui.adapter.MessageLogAdapter;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@ContentView(id = R.layout.together_tab_fragment)
public class SystomMessageFragment extends PuzzFragment {

    private static final String TAG = "TogetherFragment";
    private FragmentActivity context;
    private UserDto user;

    private View view;

    @FindView(id = R.id.tab_together_title)
    private LinearLayout tab_together_title;
    @FindView(id = R.id.together_listview)
    private PullToRefreshListView together_listview;
    @FindView(id = R.id.together_default)
    private LinearLayout together_default;

    @FindView(id = R.id.together_my_follow)
    private TextView together_my_follow;

    /**
     * Built on the first view creation and reused afterwards, cleared instead of replaced.
     */
    private MessageLogAdapter mAdapter;

    /**
     * Page number the next request sends. Reloads set it back to 1 and each non-empty result adds
     * one, so after pages 1 and 2 arrive it is 3.
     */
    private int page = 1;
    /**
     * Set by a footer pull and cleared when a page or a failure comes back, so repeated footer
     * pulls start only one request.
     */
    private boolean mHasRequestedMore;
    /**
     * Set while a request is in flight; both loaders return at once when it is set, and every
     * callback clears it.
     */
    private boolean isloading;

    @Override
    public void afterCreateView(View contentView, ViewGroup container, Bundle savedInstanceState) {
        tab_together_title.setVisibility(View.GONE);
        // Title text comes from a saved preference, with an empty default.
        together_my_follow.setText(FamenApplication.getPref(Constant.FMLANG_Tabbar_Message, ""));
        page = 1;
        if (mAdapter == null) {
            mAdapter = new MessageLogAdapter(getActivity());
        } else {
            mAdapter.clear();
        }
        // BOTH enables the header pull (reload) and the footer pull (load more).
        together_listview.setMode(PullToRefreshBase.Mode.BOTH);
        together_listview.setmListViewExtrasEnabled(false);
        together_listview.setAdapter(mAdapter);
        together_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Header pull clears the list and reloads page 1 without the dialog; if a request
                // is still out, that request notices the page change when it returns.
                if (refreshView.isShownHeader()) {
                    if (mAdapter != null) {
                        mAdapter.clear();
                    }
                    page = 1;
                    refreshData();
                } else if (refreshView.isShownFooter ()){
                    // A footer pull requests page as it stands, which already names the page after
                    // the last one loaded.
                    if(!mHasRequestedMore){
                        mHasRequestedMore = true;
                        refreshData();
                    }
                }


            }
        });

        together_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
            }
        });
        // Initial load for a freshly created view, behind the loading dialog.
        refresh();
    }

    /**
     * Full reload with the blocking dialog: clear, go back to page 1, fetch.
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
        // Reloads whenever the tab is shown, but is skipped until the view exists because
        // afterCreateView does the first load. While a load is running, only the clear and reset
        // take effect.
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
    public  void onResume(){
        super.onResume();
        // A stored flag asks for a reload on resume; clearing it after the reload starts keeps
        // later resumes from reloading again.
        final boolean needRefresh = FamenApplication.getPref(Constant.MESSAGE_NEED_REFRESH);
        if (needRefresh) {
            if (mAdapter != null) {
                mAdapter.clear();
            }
            page = 1;
            refreshData();
            FamenApplication.setPrefValue(Constant.MESSAGE_NEED_REFRESH, false);
        }

        // Sent on each resume, whether or not a reload happened; because it is sticky, it also
        // reaches subscribers that register after the post.
        EventBus.getDefault().postSticky(new MessageEvent());
    }



    private void fetchData(){

        // Built on every call but shown only when a request is started below.
        final LoadingDialog dialog = new LoadingDialog(getActivity(), R.layout.login_dialog, R.style.loading_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        if (!isloading){
            isloading = true;
            // only shown when a request is started, so a callback will dismiss it
            dialog.show();
            FMDataManager.instance(getContext()).pmSystem(page, new PuzzDataCallback<List<PmDto>>() {
                @Override
                public void onSuccess(List<PmDto> data) {
                    isloading = false;
                    together_listview.setState(PullToRefreshBase.State.RESET);
                    // Null or empty result: on page 1 the empty-state layout takes the list's
                    // place; on later pages the shown items stay and page is not advanced.
                    if (data == null || data.size() == 0) {
                        mHasRequestedMore = false;
                        if (page == 1) {
                            together_default.setVisibility(View.VISIBLE);
                            together_listview.setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                        return;
                    }

                    together_default.setVisibility(View.GONE);
                    together_listview.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    mAdapter.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    mHasRequestedMore = false;
                    page ++;
                }
                @Override
                public void onFailure(String message, Object data) {
                    isloading = false;
                    dialog.dismiss();
                }
            });
        }
    }
    private void refreshData(){

        if (!isloading){
            isloading = true;
            // The page this request stands for. Say a reload sets page back to 1 while page 4 is
            // loading: the reply arrives with page 1 and asked 4, so it is thrown away and
            // refreshData asks for page 1 instead. Because page stays 1, the next reply matches
            // and fills the cleared list.
            final int asked = page;
            FMDataManager.instance(getContext()).pmSystem(page, new PuzzDataCallback<List<PmDto>>() {
                @Override
                public void onSuccess(List<PmDto> data) {
                    isloading = false;
                    // The list was reloaded while this page was on its way: ask for page 1.
                    if (page != asked) {
                        refreshData();
                        return;
                    }
                    // RESET stops the pull animation once the reply is accepted.
                    together_listview.setState(PullToRefreshBase.State.RESET);
                    if (data == null || data.size() == 0) {
                        mHasRequestedMore = false;
                        if (page == 1) {
                            together_default.setVisibility(View.VISIBLE);
                            together_listview.setVisibility(View.GONE);
                        }
                        return;
                    }

                    together_default.setVisibility(View.GONE);
                    together_listview.setVisibility(View.VISIBLE);
                    mAdapter.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    mHasRequestedMore = false;
                    page ++;
                }
                @Override
                public void onFailure(String message, Object data) {
                    // Clearing both flags lets the user retry with another pull of either kind.
                    isloading = false;
                    together_listview.setState(PullToRefreshBase.State.RESET);
                    mHasRequestedMore = false;
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
    }
}
