package com.weltaren.framework.view.pulltorefreshscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A vertical layout around one scrollable view. A drag down while that view is at its top, or up
 * while it is at its end (mode BOTH), by at least PULL_DP calls the OnRefreshListener on release;
 * setState(State.RESET) ends the refresh. A ListView form holds the indicators as its own header
 * and footer view (so its first header is the pull indicator); other forms hold them above and
 * below the view (an expandable list's callers expand groups up to getCount()), and views given
 * as children in XML go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		BOTH, PULL_FROM_START
	}

	public enum State {
		RESET, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Finger travel past the edge, in dp, that refreshes on release. */
	private static final int PULL_DP = 60;

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private final int mTouchSlop;
	private final int mPullDistance;
	private Mode mMode = Mode.BOTH;
	private State mState = State.RESET;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mShownHeader;
	private boolean mShownFooter;
	private float mDownY;
	/** 1 while pulling from the start, -1 from the end, 0 otherwise. */
	private int mPullDirection;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (PULL_DP * getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context);
		mFooter = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context);
		if (mRefreshableView instanceof ListView && !(mRefreshableView instanceof ExpandableListView)) {
			((ListView) mRefreshableView).addHeaderView(mHeader, null, false);
			((ListView) mRefreshableView).addFooterView(mFooter, null, false);
			super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
			super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Children written inside this view in XML belong to the scrolling view.
		((ViewGroup) mRefreshableView).addView(child, params);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** True during a refresh started by pulling down at the top. */
	public boolean isShownHeader() {
		return mShownHeader;
	}

	/** True during a refresh started by pulling up at the end. */
	public boolean isShownFooter() {
		return mShownFooter;
	}

	/** RESET ends a refresh and hides both indicators. */
	public void setState(State state) {
		mState = state;
		if (state == State.RESET) {
			mShownHeader = false;
			mShownFooter = false;
			mHeader.setPull(0, false);
			mFooter.setPull(0, false);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPullDirection = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPullDirection == 0) {
			mPullDirection = pullDirection(ev.getY() - mDownY);
		}
		return mPullDirection != 0;
	}

	/**
	 * Gets the rest of a pull once intercepted, and every touch no child took (also when this view
	 * has no size yet, as in a test: then both edges count as reached).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPullDirection == 0) {
				mPullDirection = pullDirection(dy);
			}
			if (mPullDirection != 0) {
				int pulled = (int) Math.max(0, dy * mPullDirection);
				(mPullDirection > 0 ? mHeader : mFooter).setPull(pulled / 2, pulled >= mPullDistance);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPullDirection == 0) {
				mPullDirection = pullDirection(dy);
			}
			if (mPullDirection != 0 && dy * mPullDirection >= mPullDistance) {
				startRefresh(mPullDirection > 0);
			} else if (mState == State.RESET) {
				setState(State.RESET);
			}
			mPullDirection = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mState == State.RESET) {
				setState(State.RESET);
			}
			mPullDirection = 0;
			break;
		}
		return true;
	}

	private int pullDirection(float dy) {
		if (mState == State.REFRESHING || Math.abs(dy) <= mTouchSlop) {
			return 0;
		}
		if (dy > 0 && !canScroll(-1)) {
			return 1;
		}
		if (dy < 0 && mMode == Mode.BOTH && !canScroll(1)) {
			return -1;
		}
		return 0;
	}

	private boolean canScroll(int direction) {
		if (mRefreshableView instanceof AbsListView) {
			return ((AbsListView) mRefreshableView).canScrollList(direction);
		}
		return mRefreshableView.canScrollVertically(direction);
	}

	private void startRefresh(boolean fromStart) {
		mState = State.REFRESHING;
		mShownHeader = fromStart;
		mShownFooter = !fromStart;
		(fromStart ? mHeader : mFooter).setRefreshing();
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

}
