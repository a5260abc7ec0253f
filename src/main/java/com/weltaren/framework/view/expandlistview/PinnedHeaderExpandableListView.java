package com.weltaren.framework.view.expandlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The expandable list inside PullToRefreshPinnedExpandableListView; its callers use only the
 * ExpandableListView members.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
