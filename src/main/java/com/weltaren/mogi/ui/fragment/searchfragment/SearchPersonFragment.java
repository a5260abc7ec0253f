/*
 * Lists users matching the SearchActivity keyword in a pull-to-refresh list, requesting them page
 * by page from FMDataManager.searchUser. Every load goes through fetchData, which shows a blocking
 * loading dialog. A non-empty page is appended to the adapter and advances page, and an empty page
 * 1 shows the no-results view. A header pull, a resume or becoming visible clears the list and
 * restarts at page 1, and a footer pull asks for the next page. fillData replaces the list with
 * results supplied by the caller, and all paths share the page counter and the isloading and
 * mHasRequestedMore flags.
 */
package com.weltaren.mogi.ui.fragment.searchfragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.framework.view.dialog.LoadingDialog;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase.Mode;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase.OnRefreshListener;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase.State;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.ui.activity.SearchActivity;
import com.weltaren.mogi.ui.adapter.FollowListAdapter;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;

import java.util.List;

@ContentView(id = R.layout.search_person_fragment)
public class SearchPersonFragment extends PuzzFragment {


	@FindView(id = R.id.follow_listview)
	private PullToRefreshListView follow_listview;

	private FollowListAdapter mAdapter;

	/**
	 * Next page to request; it goes up by one after each non-empty result.
	 */
	private int page = 1;
	/**
	 * Id of the stored user, read when the view is built.
	 */
	private Long user_id;
	/**
	 * True while a searchUser request is in flight; fetchData returns at once while it is set.
	 */
	private boolean isloading;

	@FindView(id = R.id.follow_default)
	private LinearLayout follow_default;
	@FindView(id = R.id.follow_default_txt)
	private TextView follow_default_txt;

	private SearchActivity context;

	private boolean mHasRequestedMore;

	@Override
	public void afterCreateView(View contentView, ViewGroup container,
			Bundle savedInstanceState) {
		context = (SearchActivity) getActivity();
		follow_default_txt.setText(FamenApplication.getPref(
				Constant.FMLANG_Group_NoMoreSearchResult, ""));
		page = 1;
		if (mAdapter == null) {
			mAdapter = new FollowListAdapter(getActivity());
		} else {
			mAdapter.clear();
		}

		// A user must be stored under this key, because getUser_id is called on the result
		// directly.
		UserDto user = FamenApplication.getPrefObject("com.mogi.user",
				UserDto.class);
		user_id = user.getUser_id();
		follow_listview.setMode(Mode.BOTH);
		follow_listview.setmListViewExtrasEnabled(false);
		follow_listview.setAdapter(mAdapter);
		follow_listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isShownHeader()) {
					// The pull indicator is reset right away, before the load starts, instead of
					// in the callback.
					follow_listview.setState(State.RESET);
					refresh();
				} else if (refreshView.isShownFooter()) {
					follow_listview.setState(State.RESET);
					if (!mHasRequestedMore) {
						mHasRequestedMore = true;
						fetchData();
					}
				}
			}

		});
		// Tapping a row has no effect.
		follow_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * Replaces the list with the given users. A non-empty list leaves page at 2 for the next
	 * footer pull. A null or empty list shows the no-results view.
	 */
	public void fillData(List<UserDto> data) {
		if (mAdapter != null) {
			mAdapter.clear();
		}
		page = 1;

		if (data == null || data.size() == 0) {
			mHasRequestedMore = false;
			if (page == 1) {
				follow_default.setVisibility(View.VISIBLE);
				follow_listview.setVisibility(View.GONE);
			}
		}else{
			follow_default.setVisibility(View.GONE);
			follow_listview.setVisibility(View.VISIBLE);
			mAdapter.addAll(data);
			mAdapter.notifyDataSetChanged();
			mHasRequestedMore = false;
			page++;
		}


	}

	public void refresh() {
		if (mAdapter != null) {
			mAdapter.clear();
		}
		page = 1;
		fetchData();
	}

	/**
	 * Becoming visible restarts from page 1 before the superclass records the hint.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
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
		refresh();
	}

	private void fetchData() {
		if (!isloading) {
			final LoadingDialog dialog = new LoadingDialog(getActivity(),
					R.layout.login_dialog, R.style.loading_dialog);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			isloading = true;
			// Example: page 3 is in flight when a header pull resets page to 1, and that pull's
			// fetchData is dropped because isloading is set. When page 3 arrives, asked (3)
			// differs from page (1), so the result is discarded and page 1 is requested.
			final int asked = page;
			String keyWord = context.getKeyWord();

			FMDataManager.instance(getContext()).searchUser(keyWord, page,
					new PuzzDataCallback<List<UserDto>>() {

						@Override
						public void onSuccess(List<UserDto> data) {
							isloading = false;
							// The list was reloaded while this page was on its way: ask for page 1.
							if (page != asked) {
								dialog.dismiss();
								fetchData();
								return;
							}
							follow_listview.setState(State.RESET);
							// An empty page keeps what is shown and leaves page unchanged. The
							// no-results view replaces the list only when page is still 1.
							if (data == null || data.size() == 0) {
								mHasRequestedMore = false;

								if (page == 1) {
									follow_default.setVisibility(View.VISIBLE);
									follow_listview.setVisibility(View.GONE);
								}
								dialog.dismiss();
							} else {
								follow_default.setVisibility(View.GONE);
								follow_listview.setVisibility(View.VISIBLE);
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
							follow_listview.setState(State.RESET);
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
