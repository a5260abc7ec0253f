/*
 * Passes every scroll offset change on to one optional listener, after the ScrollView has handled
 * it.
 */
package com.weltaren.framework.view.pulltorefreshscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll change to its OnScrllListener.
 */
public class PullScrollView extends ScrollView {

	public interface OnScrllListener {
		void onScroll(int l, int t, int oldl, int oldt);
	}

	private OnScrllListener mOnScrllListener;

	public PullScrollView(Context context) {
		super(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrllListener(OnScrllListener listener) {
		mOnScrllListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The super call runs first, so the listener sees the view at its new offset. l and t are
		// the new offsets, and oldl and oldt the previous ones.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrllListener != null) {
			mOnScrllListener.onScroll(l, t, oldl, oldt);
		}
	}

}
