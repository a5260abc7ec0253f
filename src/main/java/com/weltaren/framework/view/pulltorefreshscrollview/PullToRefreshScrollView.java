/*
 * Pull-to-refresh around a PullScrollView, with the indicators laid out above and below it.
 */
package com.weltaren.framework.view.pulltorefreshscrollview;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshScrollView extends PullToRefreshBase<PullScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected PullScrollView createRefreshableView(Context context) {
		return new PullScrollView(context);
	}

}
