package com.weltaren.framework.view.pulltorefreshscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The list forms: the members their callers use on the list itself.
 */
public abstract class PullToRefreshListBase<T extends ListView> extends PullToRefreshBase<T> {

	public PullToRefreshListBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** Shows or hides the list's fast-scroll thumb. */
	public void setmListViewExtrasEnabled(boolean enabled) {
		getRefreshableView().setFastScrollEnabled(enabled);
	}

}
