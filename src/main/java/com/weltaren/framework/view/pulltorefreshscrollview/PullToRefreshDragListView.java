/*
 * Pull-to-refresh list built on a DragSortListView, so the list can be refreshed by pulling, have
 * rows reordered by long press and have rows slid sideways.
 */
package com.weltaren.framework.view.pulltorefreshscrollview;

import android.content.Context;
import android.util.AttributeSet;

import com.weltaren.framework.view.dragsortlistview.DragSortListView;

public class PullToRefreshDragListView extends PullToRefreshListBase<DragSortListView> {

	public PullToRefreshDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected DragSortListView createRefreshableView(Context context) {
		return new DragSortListView(context);
	}

}
