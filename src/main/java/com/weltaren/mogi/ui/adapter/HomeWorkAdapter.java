/*
 * Lists UserSpell entries as swipeable rows. Each spell is wrapped in a MessageItem, and each row
 * is a SliderView that holds an inflated content layout. The row labels come from preference
 * strings, and the read counts are formatted through FMDataManager. The set-number and delete
 * buttons share one position-bound listener, which opens a count dialog or a delete dialog for
 * that entry. As the slide listener, the adapter shrinks the previously expanded row when another
 * one reports a slide. refreshList rebuilds the wrappers from a new list and redraws.
 */
package com.weltaren.mogi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.framework.view.dialog.DeleteDialog;
import com.weltaren.framework.view.dialog.HomeWorkCountNumDialog;
import com.weltaren.framework.view.dragsortlistview.SliderView;
import com.weltaren.framework.view.fonttext.CustomFontTextView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.model.UserSpell;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkAdapter extends BaseAdapter implements
		SliderView.OnSlideListener {
	private Context context;

	/**
	 * Holds one wrapper per UserSpell in the same order, so adapter positions match the source
	 * list.
	 */
	private List<MessageItem> mMessageItems;
	/**
	 * The row that last reported the expanded status; it is null until any row does.
	 */
	private SliderView mLastSlideViewWithStatusOn;

	public HomeWorkAdapter(Context context, List<UserSpell> arrayList) {
		super();
		this.context = context;
		mMessageItems = new ArrayList<>();
		// The spells are copied into new wrappers, so later changes to arrayList are not seen
		// until refreshList is called.
		for (int i = 0; i < arrayList.size(); i++) {
			mMessageItems.add(new MessageItem(arrayList.get(i)));
		}
	}

	@Override
	public int getCount() {
		return mMessageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because the adapter reports a single view type and every row it builds is
		// a SliderView.
		SliderView slideView = (SliderView) convertView;
		ViewHolder holder;
		if (slideView == null) {
			View itemView = View.inflate(context,R.layout.manager_group_list_item_parent,null);
			slideView = new SliderView(context);
			slideView.setContentView(itemView);

			holder = new ViewHolder();
			holder.task_detial = (RelativeLayout) slideView.findViewById(R.id.drag_handle);
			holder.tasc_item_spellname = (TextView) slideView.findViewById(R.id.tasc_item_spellname);
			holder.task_text = (TextView) slideView.findViewById(R.id.task_text);
			holder.but_set_num = (TextView) slideView.findViewById(R.id.but_set_num);
			holder.text_num11 = (TextView) slideView.findViewById(R.id.txt_num11);
			holder.text_num22 = (TextView) slideView.findViewById(R.id.txt_num22);
			holder.task_event_total_num = (CustomFontTextView) slideView.findViewById(R.id.task_event_total_num);
			holder.task_read_total = (CustomFontTextView) slideView.findViewById(R.id.task_read_total);
			holder.today_task_read_num = (CustomFontTextView) slideView.findViewById(R.id.today_task_read_num);
			holder.delete  = (RelativeLayout) slideView.findViewById(R.id.delete_spell);
			holder.task_total  = (LinearLayout) slideView.findViewById(R.id.task_total);
			holder.task_today = (LinearLayout) slideView.findViewById(R.id.task_today);
			holder.list_display_view_container = (LinearLayout) slideView.findViewById(R.id.list_display_view_container);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		// A new listener is made on each bind so the buttons act on the position currently shown.
		SpellItemClickListener spellItemClickListener = new SpellItemClickListener(position);
		MessageItem item = mMessageItems.get(position);
		// The item remembers its current SliderView, and shrinking makes a recycled row appear
		// closed even if its previous occupant was open.
		item.slideView = slideView;
		item.slideView.shrink();

		UserSpell userSpell = item.userSpell;
		// The labels are read from preferences, and an empty string is used when a key is absent.
		holder.text_num11.setText(FamenApplication.getPref(Constant.FMLANG_UserSpell_Today, ""));
		holder.text_num22.setText(FamenApplication.getPref(Constant.FMLANG_UserSpell_Sum, ""));
		holder.task_text.setText(FamenApplication.getPref(Constant.FMLANG_spell_list_num_person, ""));
		holder.tasc_item_spellname.setText(userSpell.getSpell_name());
		holder.task_event_total_num.setText(userSpell.getTotal_user() + "");
		// The displayed total is read_total plus begin_number; for example, 120 + 30 passes "150"
		// to changeNumToString.
		holder.task_read_total.setText(FMDataManager.instance(context).changeNumToString((userSpell.getRead_total() + userSpell.getBegin_number()) + "") );
		holder.today_task_read_num.setText( FMDataManager.instance(context).changeNumToString(userSpell.getRead_today() +"") );
		// 点击
		holder.but_set_num.setText(FamenApplication.getPref(Constant.FMLANG_UserSpell_AddNumber, ""));
		holder.but_set_num.setOnClickListener(spellItemClickListener);
		holder.delete.setOnClickListener(spellItemClickListener);

		return slideView;
	}

	@Override
	public void onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			// A slide on a different row closes the one stored as expanded, while a slide on the
			// same row leaves it alone.
			mLastSlideViewWithStatusOn.shrink();
		}

		// 2: 滑动展开状态
		if (status == 2) {
			// Other statuses keep the old reference, so it can point at a row that is already
			// closed.
			mLastSlideViewWithStatusOn = (SliderView) view;
		}
	}

	/**
	 * Pairs a spell with the SliderView that last displayed it.
	 */
	public class MessageItem {
		public SliderView slideView;
		public UserSpell userSpell;

		public MessageItem() {}

		public MessageItem(UserSpell userSpell) {
			this.userSpell = userSpell;
		}
	}

	/**
	 * 列表布局
	 *
	 */
	public static class ViewHolder {
		RelativeLayout task_detial;
		TextView tasc_item_spellname;
		TextView task_text;
		TextView but_set_num;
		TextView text_num22;
		TextView text_num11;
		CustomFontTextView task_event_total_num;
		CustomFontTextView task_read_total;
		CustomFontTextView today_task_read_num;
		RelativeLayout delete;
		LinearLayout task_total;
		LinearLayout task_today;
		LinearLayout list_display_view_container;
	}

	class SpellItemClickListener implements View.OnClickListener {
		private int position;

		public SpellItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The shared listener dispatches on the clicked view's id, and each dialog gets the
			// bound position along with the spell data.
			switch (v.getId()) {
				case R.id.but_set_num:

					HomeWorkCountNumDialog homeWorkCountNumDialog = new HomeWorkCountNumDialog(context,
							R.style.regtdialog, mMessageItems.get(position).userSpell, position);

					homeWorkCountNumDialog.show();

					break;
				case R.id.delete_spell:
					DeleteDialog deleteDialog = new DeleteDialog(context,
							R.style.regtdialog, mMessageItems.get(position).userSpell.getUs_id(), position);
					deleteDialog.show();
					break;
			}
		}
	}

	/**
	 * 刷新list数据
	 *
	 * @param arrayList
	 *            更新数据源
	 */
	public void refreshList(List<UserSpell> arrayList) {
		// The old wrappers are dropped and rebuilt from the new list, then notifyDataSetChanged
		// rebinds the visible rows.
		mMessageItems.clear();
		for (int i = 0; i < arrayList.size(); i++) {
			mMessageItems.add(new MessageItem(arrayList.get(i)));
		}
		notifyDataSetChanged();
	}

}
