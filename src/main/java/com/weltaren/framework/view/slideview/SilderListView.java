/*
 * On each down, the list remembers the point and the row under it, if that row is a SliderView.
 * The first move that travels farther sideways than both the slop and its own vertical travel
 * turns the gesture into a slide. The list's own touch handling is then cancelled, and later
 * events go only to that row: it gets the finger's horizontal travel on each move and is told to
 * snap on up or cancel.
 */
package com.weltaren.framework.view.slideview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.weltaren.framework.view.dragsortlistview.SliderView;

/**
 * A ListView that hands a mostly sideways drag to the SliderView row under the finger, instead of
 * scrolling or clicking.
 */
public class SilderListView extends ListView {

	private final int mTouchSlop;
	private SliderView mSlideRow;
	private boolean mSliding;
	private float mDownX;
	private float mDownY;

	public SilderListView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SilderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = x;
			mDownY = y;
			mSliding = false;
			// Off any row, pointToPosition gives -1, so the index is negative, getChildAt returns
			// null and no row slides.
			View row = getChildAt(pointToPosition((int) x, (int) y) - getFirstVisiblePosition());
			mSlideRow = row instanceof SliderView ? (SliderView) row : null;
		} else if (action == MotionEvent.ACTION_MOVE && !mSliding && mSlideRow != null
				&& Math.abs(x - mDownX) > mTouchSlop && Math.abs(x - mDownX) > Math.abs(y - mDownY)) {
			mSliding = true;
			cancelTouch();
			getParent().requestDisallowInterceptTouchEvent(true);
			mSlideRow.startSlide();
		}
		if (!mSliding) {
			return super.dispatchTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_MOVE) {
			// The total travel since the down event is passed, not the step: a finger 80 px left
			// of the down point gives slideBy(-80).
			mSlideRow.slideBy(x - mDownX);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mSliding = false;
			mSlideRow.endSlide();
		}
		return true;
	}

	/** Ends what the list and its rows made of the touch so far (press, click, scroll). */
	protected void cancelTouch() {
		long now = SystemClock.uptimeMillis();
		// The synthetic cancel goes straight to ListView's own dispatch, which skips the slide
		// logic above, so it is not taken as the end of a slide.
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

}
