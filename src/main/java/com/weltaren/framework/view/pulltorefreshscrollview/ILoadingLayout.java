package com.weltaren.framework.view.pulltorefreshscrollview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Define an interface that controls the Loading Layout. Code can call methods
 * in this interface to set various attributes of the Layout, such as the label
 * to show.
 */
public interface ILoadingLayout {

	/**
	 * Change the label which is shown during pulling
	 * 
	 * @param pullLabel
	 *            - CharSequence to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set's the drawable for the Loading Layout.
	 * 
	 * @param imageDrawable
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Change the label which is shown during 'refreshing'
	 * 
	 * @param refreshingLabel
	 *            - CharSequence to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Change the label which is shown during when 'released'
	 * 
	 * @param releaseLabel
	 *            - CharSequence to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Sets the typeface used for the labels this interface controls.
	 */
	public void setTextTypeface(Typeface tf);

	/**
	 * Sets the secondary label that shows when content was last updated.
	 */
	public void setLastUpdatedLabel(CharSequence label);

}
