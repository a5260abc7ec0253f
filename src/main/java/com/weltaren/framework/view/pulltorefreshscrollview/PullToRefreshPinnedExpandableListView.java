/*
 * Pull-to-refresh around a PinnedHeaderExpandableListView. Because it is an ExpandableListView,
 * the indicators sit above and below it rather than inside it as list headers.
 */
package com.weltaren.framework.view.pulltorefreshscrollview;

import android.content.Context;
import android.util.AttributeSet;

import com.weltaren.framework.view.expandlistview.PinnedHeaderExpandableListView;

public class PullToRefreshPinnedExpandableListView extends PullToRefreshBase<PinnedHeaderExpandableListView> {

	public PullToRefreshPinnedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected PinnedHeaderExpandableListView createRefreshableView(Context context) {
		return new PinnedHeaderExpandableListView(context);
	}

}
