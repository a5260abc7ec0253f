/*
 * Lists the log entries of one spell, fetched page by page through spellTogetherLogs for the spell
 * id of the UserSpellDto that the hosting TogetherEventActivity supplies. fetchData shows a
 * loading dialog and serves the first load and the tab becoming visible. refreshData serves pull
 * gestures. Both share page, isloading and the requests counter. Each request takes the next
 * number from requests, and a reply whose number is no longer the latest is dropped. This way,
 * when the tab is shown again and replaces a running request, the old reply cannot append rows to
 * the freshly cleared list. An empty first page swaps the list for a placeholder layout.
 */
package com.weltaren.mogi.ui.fragment.togetherfragment;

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
import com.weltaren.mogi.dto.SpellLogDTo;
import com.weltaren.mogi.dto.UserSpellDto;
import com.weltaren.mogi.ui.activity.TogetherEventActivity;
import com.weltaren.mogi.ui.adapter.TogetherLogsAdapter;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;

import java.util.List;

@ContentView(id = R.layout.together_fragment)
public class TogetherFragment extends PuzzFragment {
    private static final String TAG = "TogetherFragment";
    private TogetherLogsAdapter mAdapter;
    private FragmentActivity context;
    private View view;
    /**
     * Page sent with the next request. Each non-empty reply adds one, and a header pull or refresh
     * sets it back to 1.
     */
    private int page=1;
    private boolean isloading;
    private UserSpellDto userSpellDto;
    /** Numbers the requests, so that a reply to one a later request replaced is dropped. */
    private int requests;




    @FindView(id =R.id.together_listview)
    private PullToRefreshListView together_listview;
    /**
     * Set by a footer pull so one load-more runs at a time, and cleared when a reply arrives.
     */
    private boolean mHasRequestedMore;
    @FindView(id = R.id.together_default)
    private LinearLayout together_default;

    public TogetherFragment() {
        // Required empty public constructor
    }


    @Override
    public void afterCreateView(View contentView, ViewGroup container, Bundle savedInstanceState) {



        page = 1;

        if (mAdapter == null) {
            mAdapter = new TogetherLogsAdapter(getActivity());
        } else {
            mAdapter.clear();
        }
        // The cast requires a TogetherEventActivity host. Every request uses this object's
        // getSpell_id.
        userSpellDto=((TogetherEventActivity)getActivity()).getUserSpellDto();


        // BOTH enables both the header pull and the footer pull handled below.
        together_listview.setMode(PullToRefreshBase.Mode.BOTH);

        together_listview.setAdapter(mAdapter);
        together_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A header pull clears the rows and restarts at page 1 itself, then calls
                // refreshData rather than refresh, so no dialog appears. The list's indicator
                // stays until the callback resets it.
                if (refreshView.isShownHeader()) {
                    if (mAdapter != null) {
                        mAdapter.clear();
                    }
                    page=1;
                    refreshData();
                } else if (refreshView.isShownFooter()) {
                    if (!mHasRequestedMore) {
                        mHasRequestedMore = true;

                        refreshData();
                    }
                }
            }
        });

        // First load of page 1, shown with the loading dialog.
        refresh();
    }


    /**
     * 下拉更新或第一次添加到ViewPage
     */
    public void refresh() {
        // The adapter is null only if this runs before afterCreateView.
        if (mAdapter != null) {
            mAdapter.clear();
        }
        page = 1;
        fetchData();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The list reloads from page 1 each time the tab becomes visible. Before afterCreateView
        // nothing is fetched; it loads page 1 itself.
        if (isVisibleToUser && getView() != null) {//如果该tab展现在用户面前
            if (mAdapter != null) {
                mAdapter.clear();
            }
            page = 1;
            // A request still in flight asked for the rows cleared here, so page 1 replaces it.
            isloading = false;
            fetchData();


        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    private void fetchData(){

        // Each call builds a new dialog that back presses and outside taps cannot close. The
        // callbacks dismiss this same instance.
        final LoadingDialog dialog = new LoadingDialog(getActivity(),
                R.layout.login_dialog,
                R.style.loading_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        if (!isloading) {
            isloading = true;
            dialog.show();
            // Example: the first load takes number 1. If the tab is shown again while that request
            // is pending, isloading is cleared and the new request takes 2. When reply 1 then
            // arrives, 1 differs from 2, so it is ignored.
            final int request = ++requests;


            FMDataManager.instance(getContext()).spellTogetherLogs(userSpellDto.getSpell_id(),page, new PuzzDataCallback<List<SpellLogDTo>>() {

                @Override
                public void onSuccess(List<SpellLogDTo> data) {
                    // A superseded reply still dismisses its own dialog, since nothing else would
                    // close it.
                    if (request != requests) {
                        dialog.dismiss();
                        return;
                    }
                    isloading = false;
                    together_listview.setState(PullToRefreshBase.State.RESET);
                    // An empty or null reply ends the data. The placeholder shows only for page 1.
                    // Later pages keep their rows and leave page unchanged, so the next footer
                    // pull asks for that page again.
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
                    // Rows are appended; only a page-1 restart clears them.
                    mAdapter.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    mHasRequestedMore = false;
                    page++;
                }

                @Override
                public void onFailure(String message, Object data) {
                    // Failure leaves page and rows as they were, so the next request asks for the
                    // same page.
                    isloading = false;
                    dialog.dismiss();
                }
            });

        }
    }



    /**
     * This sends the same request and handles the result like fetchData, but without the loading
     * dialog. Pull gestures use it, so the list's own indicator is the only progress shown. It
     * shares isloading with fetchData, so the two never overlap, except that the tab shown anew
     * replaces a running request.
     */
    private void refreshData() {
        if (!isloading) {
            isloading = true;
            final int request = ++requests;

            FMDataManager.instance(getContext()).spellTogetherLogs(userSpellDto.getSpell_id(),page, new PuzzDataCallback<List<SpellLogDTo>>() {

                @Override
                public void onSuccess(List<SpellLogDTo> data) {
                    // A superseded reply is dropped without touching page, rows or isloading,
                    // which the newer request now owns.
                    if (request != requests) {
                        return;
                    }
                    isloading = false;
                    // The pull gesture did not reset the indicator, so it is reset here once the
                    // reply arrives.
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
                    page++;
                }

                @Override
                public void onFailure(String message, Object data) {
                    // Failure resets the indicator and the footer flag, so another pull can retry
                    // the same page.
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
