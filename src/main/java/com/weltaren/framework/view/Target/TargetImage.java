package com.weltaren.framework.view.Target;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The group background image; images are loaded into it as into any ImageView.
 */
public class TargetImage extends ImageView {

	public TargetImage(Context context) {
		super(context);
	}

	public TargetImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
