/*
 * Base class for the adapters of MyLinearLayoutForListView. It holds the item list and answers
 * count and item lookups, while subclasses build each item's view in getView.
 */
package com.weltaren.framework.view.noscrolllistview;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The adapter of MyLinearLayoutForListView: one view per item of the list given.
 */
public abstract class LinearLayoutBaseAdapter {

	private final List<?> list;
	private MyLinearLayoutForListView.MNotifyDataSetChangedIF notifyDataSetChangedIF;

	public LinearLayoutBaseAdapter(Context context, List<?> list) {
		this.list = list;
	}

	public int getCount() {
		// A null list counts as zero items.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public abstract View getView(int position);

	public void setNotifyDataSetChangedIF(MyLinearLayoutForListView.MNotifyDataSetChangedIF notifyDataSetChangedIF) {
		this.notifyDataSetChangedIF = notifyDataSetChangedIF;
	}

}
