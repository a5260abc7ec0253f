/*
 * Shows one log entry, fetched by the id passed in the intent extras, along with a paged list of
 * the users who liked it. initView hides the content behind a loading view and wires up
 * pull-to-refresh. initData then requests page 1, and setData fills the header views and builds
 * the adapter over favoriteUserDtos. The page field is shared by all loads: it starts at 1 and
 * goes up after each successful load, so a footer pull asks for the next page and appends to the
 * same list. If the first load fails, a toast is shown and the screen closes.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.framework.view.noscrolllistview.MyLinearLayoutForListView;
import com.weltaren.framework.view.noscrolllistview.NoScrollListView;
import com.weltaren.framework.view.pulltorefreshscrollview.PullScrollView;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshScrollView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.ImageLoaderOptions;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.FavoriteUserDto;
import com.weltaren.mogi.dto.LogDetailDto;
import com.weltaren.mogi.dto.SpellLogDTo;
import com.weltaren.mogi.ui.adapter.TogetherDetailAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.together_detail_activity)
public class TogetherDetailActivity extends PuzzActivity {

	@FindView(click = "goback", id = R.id.together_detail_back)
	private ImageView together_detail_back;
	@FindView(id = R.id.together_detail_title)
	private TextView together_detail_title;

	@FindView(id = R.id.together_detail_scroll)
	private PullToRefreshScrollView together_detail_scroll;// 整个ScrollView

	@FindView(click = "goUserInfoActivity", id = R.id.together_pic)
	private ImageView together_user_avatar;// 头像
	@FindView(id = R.id.together_item_nickname)
	private TextView together_item_nickname;// 个人名称
	@FindView(id = R.id.together_item_time)
	private TextView together_item_time;// 时间
	@FindView(id = R.id.together_event_persion_read_num)
	private TextView together_event_persion_read_num;// 围观人数
	@FindView(id = R.id.together_spell_name)
	private TextView together_spell_name;// 事件内容
	@FindView(id = R.id.together_heart)
	private ImageView together_heart;// 红心图标
	@FindView(id = R.id.detail_parse_num)
	private TextView detail_parse_num;// 点赞人数
	@FindView(id = R.id.together_parse_iv)
	private ImageView together_parse_iv;// 点赞按钮
	@FindView(id = R.id.wider_line_id)
	private View wider_line_id;// 点赞和list之间的分割线
	@FindView(id = R.id.together_parse_ll)
	private MyLinearLayoutForListView together_parse_ll;// 点赞按钮
	@FindView(id = R.id.parse_num)
	private TextView parse_num;// 点赞查看所有按钮
	@FindView(id = R.id.parse_all_ll)
	private LinearLayout parse_all_ll;// 点赞查看所有按钮
	@FindView(id = R.id.together_detail_list)
	private NoScrollListView together_detail_list;// 评论list
	@FindView(id = R.id.user_info_loading)
	private LinearLayout user_info_loading;

	private TogetherDetailAdapter adapter;

	private Long log_id;

	/**
	 * Holds this activity so the anonymous callbacks can pass it as a Context and call finish on
	 * it.
	 */
	private TogetherDetailActivity context;

	private List<FavoriteUserDto> favoriteUserDtos;

	/**
	 * Next page to request. After the first load succeeds it is 2, and each successful footer load
	 * raises it by one.
	 */
	private int page = 1;

	private SpellLogDTo spellLogDTo;

	@Override
	public void onPuzzCreate(Bundle savedInstanceState) {
		context = this;
		page = 1;
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey(Constant.INTENT_LOG_DETAIL)) {
			// If the key is absent, log_id stays null and is still passed to getLogDetail.
			log_id = bundle.getLong(Constant.INTENT_LOG_DETAIL);
		}
		initView();
		initData();
	}

	private void initData() {
		// Always requests page 1, whatever page holds, so a header refresh must set page back to 1
		// before calling this.
		FMDataManager.instance(context).getLogDetail(log_id, 1, new PuzzDataCallback<LogDetailDto>() {

			@Override
			public void onSuccess(LogDetailDto data) {
				setData(data);
				// Page 1 has just loaded, so page becomes 2 and the first footer pull requests
				// page 2.
				page++;
			}

			@Override
			public void onFailure(String message, Object data) {
				MyCustomerToast.toastShow(context, message, "NO");
				context.finish();
			}
		});
	}

	private void setData(LogDetailDto data) {
		spellLogDTo = data.getSpellLogDTo();
		// Each call builds a fresh list and, further down, a new adapter, so a header refresh
		// drops every page that was appended earlier.
		favoriteUserDtos = new ArrayList<FavoriteUserDto>();
		favoriteUserDtos.addAll(data.getFavoriteUserDtos());

		ImageLoader.getInstance().displayImage(spellLogDTo.getUser_avatar(), together_user_avatar, ImageLoaderOptions.options);
		together_item_nickname.setText(spellLogDTo.getNickname());
		together_item_time.setText(spellLogDTo.getCreate_time_friend());
		// The read total is formatted by changeNumToString and then followed by a unit string
		// taken from preferences.
		together_event_persion_read_num.setText(FMDataManager.instance(context).changeNumToString(String.valueOf(spellLogDTo.getRead_total()))
				+ FamenApplication.getPref(Constant.FMLANG_TaskDetail_Count_Unit, ""));
		together_spell_name.setText(spellLogDTo.getSpell_name());
		// The count shown is the log's total likes, not the likers of this page.
		if (data.getFavoriteUserDtos().size() > 0) {
			detail_parse_num.setText(String.valueOf(spellLogDTo.getTotal_like()));
			together_heart.setVisibility(View.VISIBLE);
		} else {
			// Only this branch changes visibility; the other branch sets the count text but does
			// not make it visible again.
			detail_parse_num.setVisibility(View.INVISIBLE);
			together_heart.setVisibility(View.INVISIBLE);
		}
		// A favorited value of 0 leaves the like button unselected, and any other value selects
		// it.
		if (data.getSpellLogDTo().getFavorited() == 0) {
			together_parse_iv.setSelected(false);
		} else {
			together_parse_iv.setSelected(true);
		}
		adapter = new TogetherDetailAdapter(context, favoriteUserDtos);
		together_detail_list.setAdapter(adapter);
		// Swaps the loading view for the content that initView hid.
		user_info_loading.setVisibility(View.GONE);
		together_detail_scroll.setVisibility(View.VISIBLE);
	}

	private void initView() {
		together_detail_title.setText(FamenApplication.getPref(Constant.FMLANG_Event_detail, ""));
		wider_line_id.setVisibility(View.GONE);
		parse_all_ll.setVisibility(View.GONE);
		together_detail_list.setFocusable(false);// 将listview失去焦点
		// BOTH enables the pull-down header, which reloads, and the pull-up footer, which loads
		// the next page.
		together_detail_scroll.setMode(PullToRefreshBase.Mode.BOTH);
		user_info_loading.setVisibility(View.VISIBLE);
		together_detail_scroll.setVisibility(View.GONE);
		together_detail_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PullScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<PullScrollView> refreshView) {
				if (refreshView.isShownHeader()) {
					// reloading the first page restarts paging
					page = 1;
					initData();
				} else if (refreshView.isShownFooter()) {
					// Uses the current page. On failure nothing changes, so page stays put and the
					// next footer pull asks for the same page again.
					FMDataManager.instance(context).getLogDetail(log_id, page, new PuzzDataCallback<LogDetailDto>() {
						@Override
						public void onSuccess(LogDetailDto data) {
							// The new likers are appended to the list the adapter already holds,
							// so notifyDataSetChanged is enough to show them.
							favoriteUserDtos.addAll(data.getFavoriteUserDtos());
							adapter.notifyDataSetChanged();
							page++;
						}

						@Override
						public void onFailure(String message, Object data) {
						}
					});
				}
				// The pull state is reset as soon as the request is issued, not when its response
				// arrives.
				together_detail_scroll.setState(PullToRefreshBase.State.RESET);
			}
		});
	}

	public void goback(View v) {
		super.finish();
	}

	public void goUserInfoActivity(View v) {
		// The profile screen opens with the log's user id unless the nickname equals this fixed
		// value.
		if (!spellLogDTo.getNickname().equals("法喜")) {
			Intent intent = new Intent(context, UserInfoActivity.class);
			intent.putExtra(Constant.INTENT_USER_ID,spellLogDTo.getUser_id());
			context.startActivity(intent);
		}
	}

}
