package com.weltaren.framework.view.dragsortlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;

/**
 * A list row that a sideways drag opens. Its content is laid out at the row's width; whatever the
 * content places past its right edge (e.g. the delete button as the last child of a horizontal
 * LinearLayout whose first child is match_parent) is revealed by scrolling the content left. The
 * hosting SilderListView feeds the drag. The listener is the list's adapter, if it implements
 * OnSlideListener; status 0 closed, 1 dragging, 2 open.
 */
public class SliderView extends LinearLayout {

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	private View mContent;
	private int mStartScroll;

	public SliderView(Context context) {
		super(context);
	}

	public void setContentView(View view) {
		removeAllViews();
		mContent = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Closes the row at once. */
	public void shrink() {
		if (mContent != null) {
			mContent.scrollTo(0, 0);
		}
	}

	/** For the hosting list: a sideways drag on this row begins. */
	public void startSlide() {
		mStartScroll = mContent.getScrollX();
		notifySlide(1);
	}

	/** For the hosting list: dx is the finger travel since the drag began, left is negative. */
	public void slideBy(float dx) {
		mContent.scrollTo((int) Math.max(0, Math.min(hiddenWidth(), mStartScroll - dx)), 0);
	}

	/** For the hosting list: the drag ended; the row snaps open or closed. */
	public void endSlide() {
		boolean open = mContent.getScrollX() * 2 > hiddenWidth();
		mContent.scrollTo(open ? hiddenWidth() : 0, 0);
		notifySlide(open ? 2 : 0);
	}

	private int hiddenWidth() {
		int right = 0;
		if (mContent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) mContent;
			for (int i = 0; i < group.getChildCount(); i++) {
				right = Math.max(right, group.getChildAt(i).getRight());
			}
		}
		return Math.max(0, right - mContent.getWidth());
	}

	private void notifySlide(int status) {
		ViewParent parent = getParent();
		if (parent instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) parent).getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (adapter instanceof OnSlideListener) {
				((OnSlideListener) adapter).onSlide(this, status);
			}
		}
	}

}
