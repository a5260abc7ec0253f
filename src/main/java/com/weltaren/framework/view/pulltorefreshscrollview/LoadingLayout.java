/*
 * Builds a centred spinner and label, and forces the measured height to mShownHeight, so the owner
 * reveals the indicator by setting a height rather than by scrolling. During a drag, setPull sets
 * the height and picks the pull or release label. setRefreshing fixes the height at 50 dp and
 * shows the loading label. The labels, spinner drawable and typeface can all be replaced through
 * ILoadingLayout.
 */
package com.weltaren.framework.view.pulltorefreshscrollview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.application.FamenApplication;

/**
 * The pull indicator above or below the refreshable view: a spinner and a label, shown at the
 * height the pull has reached, or at a fixed height while refreshing.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

	/**
	 * The height shown while refreshing, in dp: at density 2 this is 100 px.
	 */
	private static final int REFRESHING_DP = 50;

	private final ProgressBar mProgress;
	private final TextView mLabel;
	private final int mRefreshingHeight;
	private CharSequence mPullLabel = "";
	private CharSequence mReleaseLabel = "";
	private CharSequence mRefreshingLabel;
	private int mShownHeight;

	LoadingLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mLabel = new TextView(context);
		addView(mProgress);
		addView(mLabel);
		// The refreshing label comes from stored preferences, while the pull and release labels
		// stay empty until they are set.
		mRefreshingLabel = FamenApplication.getPref(Constant.FMLANG_loading, "");
		mRefreshingHeight = (int) (REFRESHING_DP * getResources().getDisplayMetrics().density);
	}

	/** Shows height px of the indicator; ready: releasing now refreshes. */
	void setPull(int height, boolean ready) {
		mLabel.setText(ready ? mReleaseLabel : mPullLabel);
		setShownHeight(height);
	}

	void setRefreshing() {
		mLabel.setText(mRefreshingLabel);
		setShownHeight(mRefreshingHeight);
	}

	private void setShownHeight(int height) {
		// A new layout is requested only when the height changes, so repeated moves at the same
		// height cost no layout pass.
		if (height != mShownHeight) {
			mShownHeight = height;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// EXACTLY overrides the parent's height spec. At height 0 the indicator takes no space,
		// although its children are still measured.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mShownHeight, MeasureSpec.EXACTLY));
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		mProgress.setIndeterminateDrawable(imageDrawable);
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mLabel.setTypeface(tf);
	}

	/** This layout has no second label. */
	@Override
	public void setLastUpdatedLabel(CharSequence label) {
	}

}
