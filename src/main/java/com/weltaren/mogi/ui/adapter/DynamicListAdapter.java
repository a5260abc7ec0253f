/*
 * Supplies prebuilt views to a LinearLayoutBaseAdapter. The list given to the superclass is also
 * kept here, and getView returns the view stored at each position unchanged.
 */
package com.weltaren.mogi.ui.adapter;

import android.content.Context;
import android.view.View;

import com.weltaren.framework.view.noscrolllistview.LinearLayoutBaseAdapter;

import java.util.List;

public class DynamicListAdapter extends LinearLayoutBaseAdapter {
	private final List<View> list;

	public DynamicListAdapter(Context context,List<View> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View getView(int position) {
		return list.get(position);
	}
}
