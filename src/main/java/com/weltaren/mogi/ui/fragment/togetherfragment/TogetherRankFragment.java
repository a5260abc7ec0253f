/*
 * Shows a paged ranking of users for one shared reading, taken from the hosting
 * TogetherEventActivity's UserSpellDto, with a header holding the current user's own rank, totals
 * and the avatars of users who liked it. afterCreateView builds the header through initView, then
 * refresh empties the list and fetchData asks FMDataManager for page 1 of either the total or
 * today ranking, as type selects. Each successful reply fills the header through fillMyRank and
 * appends its users. Pulling the footer asks for the next page, while pulling the header or
 * pressing the today/total buttons starts again from page 1. The listeners and network callbacks
 * share isloading, mHasRequestedMore, page and the requests counter to keep one load running at a
 * time, and TogetherRankEvent posts on EventBus redraw only the liked-avatar row.
 */
package com.weltaren.mogi.ui.fragment.togetherfragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.framework.view.dialog.LeadDialog;
import com.weltaren.framework.view.noscrolllistview.MyLinearLayoutForListView;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.ImageLoaderOptions;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.RankDto;
import com.weltaren.mogi.dto.UserRankDto;
import com.weltaren.mogi.dto.UserSpellDto;
import com.weltaren.mogi.event.TogetherRankEvent;
import com.weltaren.mogi.ui.activity.TogetherEventActivity;
import com.weltaren.mogi.ui.activity.UserInfoActivity;
import com.weltaren.mogi.ui.adapter.DynamicListAdapter;
import com.weltaren.mogi.ui.adapter.TogetherRanksAdapter;
import com.weltaren.mogi.utils.CommonUtil;
import com.weltaren.mogi.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(id = R.layout.view_rank)
@SuppressLint("ValidFragment")
public class TogetherRankFragment extends PuzzFragment {
	/**
	 * Single instance handed out by getInstance. It stays in this static field, so the same
	 * fragment object is reused each time its view is rebuilt, which is why afterCreateView resets
	 * its state.
	 */
	private static TogetherRankFragment fragment = null;
	@FindView(id = R.id.rank_framelayout)
	private PullToRefreshListView rank_framelayout;
	private TextView rank_spell_name;
	private TextView my_nickname;
	private TextView my_read_num;
	private TextView rank_user_num, rank_read_num, rank_user_num_pre,
			rank_read_num_pre;
	private TextView my_rank_num;
	private ImageView my_avatar;
	private ArrayList<View> viewList;
	private DynamicListAdapter adapter;
	private LinearLayout rank_header_parse_ll;
	private TextView parse_num;
	private MyLinearLayoutForListView rank_parse_ll;
	private TextView rank_header_parse_num;
	private Button btn_today, btn_total;
	/**
	 * Either "total" or "today". It selects the endpoint in fetchData and which counters
	 * fillMyRank shows, and only the two header buttons change it.
	 */
	private String type = "total";
	/**
	 * Next page to request, starting at 1. It grows only after a reply that carries users, so
	 * after pages 1 and 2 arrive it is 3. An empty reply leaves it as it is, and the next footer
	 * pull asks for the same page again.
	 */
	private int page = 1;
	private View rankHeader;
	/**
	 * Set when a footer pull starts a load, and cleared by every reply of either kind or by a tab
	 * switch.
	 */
	private boolean mHasRequestedMore;
	private TogetherRanksAdapter mAdapter;
	private UserSpellDto userSpellDto;
	/**
	 * True while a rank request is out. fetchData refuses to start another until a callback,
	 * refresh or a tab switch clears it.
	 */
	private boolean isloading;
	/** Numbers the rank requests, so that a reply to one a later request replaced is dropped. */
	private int requests;

	/**
	 * Returns the same instance on every call, creating it on the first.
	 */
	public static final TogetherRankFragment getInstance() {
		if (fragment == null) {
			fragment = new TogetherRankFragment();
		}

		return fragment;
	}

	/**
	 * Runs each time the view is built. Registration is checked first because the reused instance
	 * may still be registered from an earlier view, and greenrobot EventBus rejects a repeated
	 * register. type and page go back to their defaults, the header is rebuilt and the adapter is
	 * kept but emptied, so a reused fragment starts from page 1 of the total ranking.
	 */
	@Override
	public void afterCreateView(View contentView, ViewGroup container,
			Bundle savedInstanceState) {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		type = "total";
		page = 1;
		// The hosting activity must be a TogetherEventActivity. Its UserSpellDto supplies the
		// spell id for every request and the name in the header, and initView reads it, so this
		// line has to come first.
		userSpellDto = ((TogetherEventActivity) getActivity())
				.getUserSpellDto();
		initView();
		if (mAdapter == null) {
			mAdapter = new TogetherRanksAdapter(getActivity());
		} else {
			mAdapter.clear();
		}

		// The guide dialog shows only while the RANK_LEAN preference is true. Clearing the
		// preference right after showing it means the dialog appears once.
		boolean lead = FamenApplication.getBooleaPref(Constant.RANK_LEAN);
		if (lead) {
			new LeadDialog(getActivity(), CommonUtil.getDrawable(R.mipmap.ranking))
					.show();
			FamenApplication.setPrefValue(Constant.RANK_LEAN, false);
		}

		// BOTH enables pulling from the top and from the bottom, and the refresh listener tells
		// the two apart by which end is shown.
		rank_framelayout.setMode(PullToRefreshBase.Mode.BOTH);

		rank_framelayout.setAdapter(mAdapter);

		rank_framelayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (refreshView.isShownHeader()) {
							refresh();
						} else if (refreshView.isShownFooter()) {
							// Stops repeated footer pulls from starting more page loads before the
							// current one finishes. Every reply clears it again.
							if (!mHasRequestedMore) {
								mHasRequestedMore = true;
								fetchData();
							}
						}
					}

				});

		rank_framelayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

			}

		});
		// Loads page 1 now that the header views and the adapter exist.
		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The registration made in afterCreateView is released only here, when the fragment itself
		// is destroyed.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onTogetherRankEvent(TogetherRankEvent event) {
		// Only the liked-avatar row of the header is redrawn. The ranking list and the counters
		// stay as they are.
		refreshParse(event.userRankDto);
	}

	/**
	 * Empties the list and asks for page 1 of the current type. mAdapter is null-checked because
	 * it is created in afterCreateView, and fetchData also needs the header views and userSpellDto
	 * set up there.
	 */
	public void refresh() {
		if (mAdapter != null) {
			mAdapter.clear();
		}
		page = 1;
		// A request still in flight asked for the rows cleared here, so page 1 replaces it.
		isloading = false;
		fetchData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Each time the tab becomes visible the list is cleared and page 1 is requested again,
		// replacing a load still running. Before the view exists nothing is fetched;
		// afterCreateView loads page 1 then.
		if (isVisibleToUser && getView() != null) {
			refresh();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void fetchData() {
		// Only one request runs at a time. Both callbacks clear the flag, and switching tabs or a
		// refresh forces it false so page 1 can load even while an older request is pending, whose
		// reply is then dropped.
		if (isloading) {
			return;
		}
		isloading = true;
		// Each request takes a new number. A success callback whose number no longer equals
		// requests belongs to a request that a refresh replaced, so it is ignored. For example, if
		// request 3 is pending and a tab switch starts request 4, the reply to 3 is dropped when
		// it arrives, and its rows do not join the new list.
		final int request = ++requests;

		// The total ranking and today's ranking use separate FMDataManager calls, but both handle
		// their replies the same way.
		if (type.equals("total")) {
			FMDataManager.instance(getContext()).spellTogetherRank(userSpellDto.getSpell_id(), page,
					new PuzzDataCallback<RankDto>() {
				@Override
				public void onSuccess(RankDto data) {
					if (request != requests) {
						return;
					}
					// The header is filled before the list check, so the user's own rank shows
					// even when the page carries no users. fillMyRank returns early on a null
					// reply.
					fillMyRank(data);
					isloading = false;
					// RESET ends the pull-to-refresh spinner at either end of the list.
					rank_framelayout.setState(PullToRefreshBase.State.RESET);
					// A null or empty page ends here without advancing page, and the list stays as
					// it is.
					if (data == null || data.getUsers().size() == 0) {
						mHasRequestedMore = false;
						return;
					}
					mAdapter.addAll(data.getUsers());
					mAdapter.notifyDataSetChanged();
					mHasRequestedMore = false;
					// Advancing only after rows were added keeps page pointing at the first page
					// not yet shown.
					page++;
				}

				@Override
				public void onFailure(String message, Object data) {
							// A failure only unlocks loading and ends the spinner. page stays the
							// same, so the next pull retries that page.
							isloading = false;
							rank_framelayout.setState(PullToRefreshBase.State.RESET);
							mHasRequestedMore = false;
						}
					});
		} else {
			FMDataManager.instance(getContext()).spellTogetherRankToday(userSpellDto.getSpell_id(),
					page, new PuzzDataCallback<RankDto>() {

						@Override
						public void onSuccess(RankDto data) {
							if (request != requests) {
								return;
							}
							fillMyRank(data);
							isloading = false;
							rank_framelayout.setState(PullToRefreshBase.State.RESET);
							if (data == null || data.getUsers().size() == 0) {
								mHasRequestedMore = false;
								return;
							}

							mAdapter.addAll(data.getUsers());
							mAdapter.notifyDataSetChanged();
							mHasRequestedMore = false;
							page++;
						}

						@Override
						public void onFailure(String message, Object data) {
							isloading = false;
							rank_framelayout.setState(PullToRefreshBase.State.RESET);
							mHasRequestedMore = false;
						}
					});
		}
	}

	/**
	 * Rebuilds the row of avatars of users who liked the entry from an event payload, or hides the
	 * row when that list is null or empty. The views go into rank_parse_ll through a
	 * DynamicListAdapter. removeAllViews runs first so the old avatars are not kept beside the new
	 * ones.
	 */
	public void refreshParse(UserRankDto userRankDto) {
		LogUtil.logI("排名刷新");
		if (userRankDto.getFavorite_users() != null
				&& userRankDto.getFavorite_users().size() > 0) {
			viewList = new ArrayList<View>();
			// This is 25dp in pixels, for example 50 px at a density of 2.0. All the avatars share
			// one LayoutParams object, and setMargins takes pixels, not dp.
			int avatarSize = dp2px(25);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.width = avatarSize;
			lp.height = avatarSize;
			lp.setMargins(10, 8, 0, 8);
			for (int i = 0; i < userRankDto.getFavorite_users().size(); i++) {
				ImageView latest_avatar = new ImageView(getActivity());

				ImageLoader.getInstance().displayImage(
						userRankDto.getFavorite_users().get(i).getAvatar(),
						latest_avatar, ImageLoaderOptions.options);

				latest_avatar.setLayoutParams(lp);
				viewList.add(latest_avatar);
			}
			adapter = new DynamicListAdapter(getActivity(), viewList);
			rank_parse_ll.removeAllViews();
			rank_parse_ll.setAdapter(adapter);
			rank_header_parse_ll.setVisibility(View.VISIBLE);
		} else {
			rank_header_parse_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * Writes the user's own rank, nickname, likes, participant count and read totals into the
	 * header, choosing today or total counters by type, then rebuilds the liked-avatar row. Each
	 * branch sets rank_header_parse_num and parse_num itself, so the shown counters match the
	 * current type. A reply with no user_spell leaves the header untouched.
	 */
	public void fillMyRank(final RankDto rankDto) {

		/* 填充我的头 */
		if (rankDto == null || rankDto.getUser_spell() == null) {
			return;
		}
		// The rank text places two localized preference strings around the number. Each string
		// falls back to empty when it is not set.
		my_rank_num.setText(FamenApplication.getPref(
				Constant.FMLANG_Meditation_Numbers, "") +
				String.valueOf(rankDto.getUser_spell()
						.getRank_number()) +
				FamenApplication.getPref(Constant.FMLANG_Meditation_Place, ""));
		my_nickname.setText(rankDto.getUser_spell().getNickname());
		rank_header_parse_num.setText(String.valueOf(rankDto
				.getUser_spell().getTotal_like()));
		if (type.equals("today")) {

			rank_header_parse_num.setText(String.valueOf(rankDto
					.getUser_spell().getTotal_like_today()));

			parse_num.setText(rankDto.getUser_spell().getTotal_like_today()
					+ "人赞");
			rank_user_num_pre.setText(FamenApplication.getPref(Constant.FMLANG_UserSpell_Today, ""));
			// The today count takes its suffix from a localized preference, while the total branch
			// below appends a fixed string.
			rank_user_num.setText(String.valueOf(rankDto.getUser_spell()
					.getTotal_user_today()) + FamenApplication.getPref(Constant.FMLANG_Meditation_Ren, ""));
			// changeNumToString formats the read count, and then the spell's own unit is appended.
			rank_read_num.setText(FMDataManager.instance(getActivity())
					.changeNumToString(
							String.valueOf(rankDto.getUser_spell().getTotal_read_today()))
					+ rankDto.getUser_spell().getSpell_unit());

			my_read_num.setText(String.valueOf(rankDto.getUser_spell()
					.getRead_today()) + rankDto.getUser_spell().getSpell_unit());

		} else {

			parse_num.setText(rankDto.getUser_spell().getTotal_like() + "人赞");
			rank_header_parse_num.setText(String.valueOf(rankDto
					.getUser_spell().getTotal_like()));
			rank_user_num_pre.setText(FamenApplication.getPref(Constant.FMLANG_UserSpell_Sum, ""));
			rank_user_num.setText(String.valueOf(rankDto
					.getUser_spell().getTotal_user()) + "人");
			rank_read_num.setText(FMDataManager.instance(getActivity())
					.changeNumToString(
							String.valueOf(rankDto.getUser_spell().getTotal_read()))
					+ rankDto.getUser_spell().getSpell_unit());

			my_read_num.setText(String.valueOf(rankDto.getUser_spell()
					.getRead_total()) + rankDto.getUser_spell().getSpell_unit());

		}

		ImageLoader.getInstance().displayImage(
				rankDto.getUser_spell().getUser_avatar(),
				my_avatar, ImageLoaderOptions.options);
		if (rankDto.getUser_spell().getFavorite_users() != null
				&& rankDto.getUser_spell().getFavorite_users().size() > 0) {
			viewList = new ArrayList<View>();
			int avatarSize = dp2px(25);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.width = avatarSize;
			lp.height = avatarSize;
			lp.setMargins(8, 8, 0, 8);
			for (int i = 0; i < rankDto.getUser_spell()
					.getFavorite_users().size(); i++) {
				ImageView latest_avatar = new ImageView(getActivity());

				ImageLoader.getInstance().displayImage(
						rankDto.getUser_spell().getFavorite_users()
								.get(i).getAvatar(), latest_avatar,
						ImageLoaderOptions.options);

				latest_avatar.setLayoutParams(lp);
				// A final copy of i lets the click listener pick this avatar's user when it is
				// clicked later.
				final int index = i;
				latest_avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the profile of the clicked user, passing that user's id under
						// INTENT_USER_ID.
						Intent intent = new Intent(getActivity(),
								UserInfoActivity.class);
						intent.putExtra(Constant.INTENT_USER_ID, rankDto
								.getUser_spell().getFavorite_users()
								.get(index).getUser_id());
						getActivity().startActivity(intent);
					}
				});
				viewList.add(latest_avatar);
			}
			adapter = new DynamicListAdapter(getActivity(), viewList);
			rank_parse_ll.removeAllViews();
			rank_parse_ll.setAdapter(adapter);
			rank_header_parse_ll.setVisibility(View.VISIBLE);
		} else {
			rank_header_parse_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates the header, keeps references to its views for fillMyRank and refreshParse, and adds
	 * it above the list rows. Button captions and labels come from localized preferences and are
	 * empty if unset.
	 */
	public void initView() {
		rankHeader = View.inflate(getContext(), R.layout.together_rank_header, null);
		rank_parse_ll = (MyLinearLayoutForListView) rankHeader
				.findViewById(R.id.rank_parse_ll);
		rank_header_parse_num = (TextView) rankHeader
				.findViewById(R.id.rank_header_parse_num);
		parse_num = (TextView) rankHeader.findViewById(R.id.parse_num);
		ImageView rank_header_parse_iv = (ImageView) rankHeader
				.findViewById(R.id.rank_header_parse_iv);
		rank_header_parse_ll = (LinearLayout) rankHeader
				.findViewById(R.id.rank_header_parse_ll);
		rank_framelayout.getRefreshableView().addHeaderView(rankHeader);
		btn_today = (Button) rankHeader.findViewById(R.id.btn_today);
		btn_today.setText(FamenApplication.getPref(Constant.FMLANG_UserSpell_Today, ""));
		btn_total = (Button) rankHeader.findViewById(R.id.btn_total);
		btn_total.setText(FamenApplication.getPref(Constant.FMLANG_UserSpell_Sum, ""));
		rank_spell_name = (TextView) rankHeader.findViewById(R.id.rank_spell_name);
		rank_spell_name.setText(userSpellDto.getSpell_name());
		rank_user_num = (TextView) rankHeader.findViewById(R.id.rank_user_num);
		rank_read_num = (TextView) rankHeader.findViewById(R.id.rank_read_num);
		rank_user_num_pre = (TextView) rankHeader.findViewById(R.id.rank_user_num_pre);
		rank_read_num_pre = (TextView) rankHeader.findViewById(R.id.rank_read_num_pre);
		// The user-count label starts with the today text even though type starts as total.
		// fillMyRank replaces it with the matching label once a reply arrives.
		rank_user_num_pre.setText(FamenApplication.getPref(Constant.FMLANG_UserSpell_Today, ""));
		rank_read_num_pre.setText(FamenApplication.getPref(Constant.FMLANG_UserSpell_Meditation, ""));
		my_rank_num = (TextView) rankHeader.findViewById(R.id.my_rank_num);
		my_avatar = (ImageView) rankHeader.findViewById(R.id.my_avatar);
		my_nickname = (TextView) rankHeader.findViewById(R.id.my_nickname);
		my_read_num = (TextView) rankHeader.findViewById(R.id.my_read_num);
		// One listener serves the two buttons and the liked-avatar icon, and it tells them apart
		// by view id.
		ViewClickListener listener = new ViewClickListener();
		btn_today.setOnClickListener(listener);
		btn_total.setOnClickListener(listener);
		rank_header_parse_iv.setOnClickListener(listener);
	}

	/**
	 * Switches between today's ranking and the total ranking. Each case restyles the two buttons,
	 * then resets paging, the loading flags and the pull state before calling refresh. This way
	 * the new type starts at page 1 and a pending load of the old type cannot block it, while the
	 * request number drops that load's late reply.
	 */
	class ViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.btn_today:
					type = "today";

					btn_total.setTextColor(Color.parseColor("#282828"));
					btn_today.setTextColor(Color.WHITE);
					btn_today.setBackgroundResource(R.mipmap.eventranking_total_focused);
					btn_total.setBackgroundResource(R.mipmap.eventranking_today_normal);
					page = 1;
					isloading = false;

					mHasRequestedMore = false;
					rank_framelayout.setState(PullToRefreshBase.State.RESET);
					refresh();
					break;
				case R.id.btn_total:
					type = "total";
					btn_total.setTextColor(Color.WHITE);
					btn_today.setTextColor(Color.parseColor("#282828"));
					btn_today.setBackgroundResource(R.mipmap.eventranking_total_normal);
					btn_total.setBackgroundResource(R.mipmap.eventranking_today_focused);
					page = 1;
					isloading = false;

					mHasRequestedMore = false;
					rank_framelayout.setState(PullToRefreshBase.State.RESET);
					refresh();
					break;
			}
		}

	}

	/**
	 * Converts density-independent pixels to pixels for the current screen, dropping the fraction,
	 * so 25dp at a density of 1.5 gives 37 px. It needs the fragment to be attached to an
	 * activity.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getActivity().getResources()
						.getDisplayMetrics());
	}
}
