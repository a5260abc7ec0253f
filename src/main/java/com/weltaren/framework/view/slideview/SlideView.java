package com.weltaren.framework.view.slideview;

import android.content.Context;

import com.weltaren.framework.view.dragsortlistview.SliderView;

/**
 * The same swipe-open row, under the name TaskDetailSpellLogAdapter uses.
 */
public class SlideView extends SliderView {

	public SlideView(Context context) {
		super(context);
	}

}
