/*
 * Pull-to-refresh around a plain ListView, which holds the pull indicators as its own header and
 * footer views.
 */
package com.weltaren.framework.view.pulltorefreshscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshListBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

}
