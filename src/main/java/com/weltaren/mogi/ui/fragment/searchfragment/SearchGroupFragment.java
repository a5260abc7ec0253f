/*
 * Lists groups matching the SearchActivity keyword in a pull-to-refresh list, requesting them page
 * by page from FMDataManager.searchGroup. fetchData loads behind a blocking loading dialog and
 * refreshData loads silently for pulls. Both append a non-empty result to the adapter and advance
 * page, and both show the no-results view in place of the list when page 1 comes back empty.
 * fillData shows a result list supplied by the caller instead. Every resume and every change to
 * visible clears the list and reloads from page 1, and all of these share the page counter and the
 * isloading and mHasRequestedMore flags.
 */
package com.weltaren.mogi.ui.fragment.searchfragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.weltaren.mogi.dto.GroupDto;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.ui.activity.SearchActivity;
import com.weltaren.mogi.ui.adapter.SearchGroupAdapter;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;

import java.util.List;

@ContentView(id = R.layout.group_fragment)
public class SearchGroupFragment extends PuzzFragment {

	private static final String TAG = "TogetherFragment";

	private View view;
	@FindView(id = R.id.together_listview)
	private PullToRefreshListView together_listview;
	@FindView(id = R.id.tab_together_title)
	private LinearLayout tab_together_title;

	private SearchGroupAdapter mAdapter;

	/**
	 * Next page to request; it starts at 1 and goes up by one after each non-empty result.
	 */
	private int page = 1;

	private UserDto user;
	@FindView(id = R.id.together_default)
	private LinearLayout together_default;
	@FindView(id = R.id.follow_default_txt)
	private TextView follow_default_txt;

	/**
	 * True while a searchGroup request is in flight; fetchData and refreshData return at once
	 * while it is set.
	 */
	private boolean isloading;

	private SearchActivity context;
	/**
	 * Blocks repeated footer pulls until the current request succeeds or fails.
	 */
	private boolean mHasRequestedMore;

	@Override
	public void afterCreateView(View contentView, ViewGroup container,
			Bundle savedInstanceState) {
		context = (SearchActivity) getActivity();
		follow_default_txt.setText(FamenApplication.getPref(
				Constant.FMLANG_Group_NoMoreSearchResult, ""));

		tab_together_title.setVisibility(View.GONE);
		page = 1;
		// If the fragment instance keeps its adapter field, the existing adapter is emptied and
		// reused rather than replaced.
		if (mAdapter == null) {
			mAdapter = new SearchGroupAdapter(getActivity());
		} else {
			mAdapter.clear();
		}

		user = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
		together_listview.setMode(Mode.BOTH);
		together_listview.setmListViewExtrasEnabled(false);
		together_listview.setAdapter(mAdapter);
		together_listview
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A header pull clears the groups and resets page, so refreshData asks for
						// page 1 again.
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
	}

	/**
	 * Replaces the list with the given groups. With a non-empty list page ends at 2, so the next
	 * footer pull requests page 2. A null or empty list shows the no-results view.
	 */
	public void fillData(List<GroupDto> data) {
		if (mAdapter != null) {
			mAdapter.clear();
		}
		page = 1;
		if (data == null || data.size() == 0) {
			if (page == 1) {
				together_default.setVisibility(View.VISIBLE);
				together_listview.setVisibility(View.GONE);
			}
		}else{
			together_default.setVisibility(View.GONE);
			together_listview.setVisibility(View.VISIBLE);
			mAdapter.addAll(data);
			mAdapter.notifyDataSetChanged();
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
	
	/**
	 * Each resume clears the list and reloads page 1 for the keyword the activity holds now.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	private void fetchData() {
		if (!isloading) {
			LoadingDialog dialog = new LoadingDialog(getActivity(),
					R.layout.login_dialog, R.style.loading_dialog);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			isloading = true;
			// The keyword is read when each request starts, so a changed search term takes effect
			// on the next load.
			String keyWord = context.getKeyWord();
			FMDataManager.instance(getContext()).searchGroup(keyWord, page,
					new PuzzDataCallback<List<GroupDto>>() {

						@Override
						public void onFailure(String message, Object data) {
							dialog.dismiss();
							isloading = false;
						}

						@Override
						public void onSuccess(List<GroupDto> data) {
							isloading = false;
							together_listview.setState(State.RESET);
							// An empty result keeps the items already shown, and it swaps in the
							// no-results view only when nothing was loaded yet, which is when page
							// is still 1.
							if (data == null || data.size() == 0) {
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
								mAdapter.addAll(data);
								mAdapter.notifyDataSetChanged();
								mHasRequestedMore = false;
								page++;
							}
						}
					});
		}
	}

	private void refreshData() {
		if (!isloading) {
			isloading = true;
			// The page number this request is for; on success it is compared with page to detect a
			// restart made meanwhile.
			final int asked = page;
			String keyWord = context.getKeyWord();
			FMDataManager.instance(getContext()).searchGroup(keyWord, page,
					new PuzzDataCallback<List<GroupDto>>() {

						@Override
						public void onFailure(String message, Object data) {
							isloading = false;
							together_listview.setState(State.RESET);
							mHasRequestedMore = false;
						}

						@Override
						public void onSuccess(List<GroupDto> data) {
							isloading = false;
							// The list was reloaded while this page was on its way: ask for page 1.
							if (page != asked) {
								refreshData();
								return;
							}
							together_listview.setState(State.RESET);

							// On an empty page, page stays the same, so the next footer pull asks
							// for it again.
							if (data == null || data.size() == 0) {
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
					});
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}
