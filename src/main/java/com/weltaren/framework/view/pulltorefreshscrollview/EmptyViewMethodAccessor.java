/*
 * Declares two methods that each take a View to use as the empty view.
 */
package com.weltaren.framework.view.pulltorefreshscrollview;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}
