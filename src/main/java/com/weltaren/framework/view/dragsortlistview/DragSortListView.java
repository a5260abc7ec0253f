/*
 * Adds long-press reordering on top of the sideways row sliding that SilderListView provides. A
 * press on an item row schedules mStartDrag after the long-press timeout, and any other event, or
 * a move past the touch slop, cancels that pickup. Once a row is picked up, every event is
 * consumed here: moves shift the row and report each new target through drag, and release reports
 * drop when the target differs from the start. Positions passed out leave out header rows.
 */
package com.weltaren.framework.view.dragsortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.weltaren.framework.view.slideview.SilderListView;

/**
 * A list whose rows can be reordered: a long press on a row picks it up, it follows the finger,
 * and releasing it over another row calls drop(from, to) with adapter positions (headers not
 * counted). The listener moves the data; the list itself changes nothing.
 */
public class DragSortListView extends SilderListView {

	public interface DragSortListener {
		void drag(int from, int to);

		void drop(int from, int to);

		void remove(int which);
	}

	private final int mTouchSlop;
	private boolean mDragEnabled;
	private DragSortListener mDragSortListener;
	private float mDownX;
	private float mDownY;
	private int mDragFrom;
	private int mDragTo;
	private View mDragRow;

	/**
	 * Runs after the long-press delay and looks the pressed row up among the visible children. If
	 * that row has scrolled out of view, getChildAt returns null and no drag starts.
	 */
	private final Runnable mStartDrag = new Runnable() {
		@Override
		public void run() {
			View row = getChildAt(mDragFrom + getHeaderViewsCount() - getFirstVisiblePosition());
			if (row == null) {
				return;
			}
			// Ends the list's press, click and scroll, and stops parents from intercepting, so the
			// rest of the gesture comes to this view alone.
			cancelTouch();
			getParent().requestDisallowInterceptTouchEvent(true);
			mDragRow = row;
			mDragTo = mDragFrom;
			row.setAlpha(0.6f);
		}
	};

	public DragSortListView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setDragSortListener(DragSortListener listener) {
		mDragSortListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (mDragRow == null) {
			if (action == MotionEvent.ACTION_DOWN) {
				mDownX = ev.getX();
				mDownY = ev.getY();
				// Turns the list position into an item index. With one header, a touch on list
				// position 3 gives item 2. Headers give negative values, and pointToPosition gives
				// -1 off any row, so both fail the range check below, as do footers.
				mDragFrom = pointToPosition((int) mDownX, (int) mDownY) - getHeaderViewsCount();
				if (mDragEnabled && mDragFrom >= 0 && mDragFrom < itemCount()) {
					postDelayed(mStartDrag, ViewConfiguration.getLongPressTimeout());
				}
			} else if (action != MotionEvent.ACTION_MOVE
					|| Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop) {
				// Up, cancel, a second finger, or a move beyond the slop all cancel the pending
				// pickup.
				removeCallbacks(mStartDrag);
			}
			return super.dispatchTouchEvent(ev);
		}
		// While dragging, no event reaches ListView, so the list neither scrolls nor clicks.
		if (action == MotionEvent.ACTION_MOVE) {
			mDragRow.setTranslationY(ev.getY() - mDownY);
			int to = targetAt(ev.getY());
			if (to != mDragTo) {
				mDragTo = to;
				if (mDragSortListener != null) {
					mDragSortListener.drag(mDragFrom, to);
				}
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mDragRow.setTranslationY(0);
			mDragRow.setAlpha(1f);
			mDragRow = null;
			// A cancel returns the row to its place without calling drop, and so does an up over
			// the starting row.
			if (action == MotionEvent.ACTION_UP && mDragTo != mDragFrom && mDragSortListener != null) {
				mDragSortListener.drop(mDragFrom, mDragTo);
			}
		}
		return true;
	}

	private int itemCount() {
		return getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	/** The item whose (unmoved) row is at y, kept within the items; the last target if none. */
	private int targetAt(float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (y >= child.getTop() && y < child.getBottom()) {
				// Child i is list position firstVisible + i. With the first visible position 4,
				// one header and i = 2, this gives item 5, then clamps it to 0..itemCount()-1, so
				// header and footer rows map to the nearest item.
				int item = getFirstVisiblePosition() + i - getHeaderViewsCount();
				return Math.max(0, Math.min(itemCount() - 1, item));
			}
		}
		// When y lies between rows or outside every child, the target stays unchanged.
		return mDragTo;
	}

}
