/*
 * Clips each draw to a circle before ImageView paints the image, so only the part of the image
 * inside that circle shows.
 */
package com.weltaren.framework.view.circleimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An avatar ImageView that shows its image inside the largest centred circle.
 */
public class CircleImageAvarta extends ImageView {

	private final Path mCircle = new Path();

	public CircleImageAvarta(Context context) {
		super(context);
	}

	public CircleImageAvarta(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mCircle.reset();
		// The circle is rebuilt on every draw from the current size, with the radius set to half
		// the shorter side: a 200x120 view gets radius 60 centred at (100, 60).
		mCircle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(mCircle);
		super.onDraw(canvas);
	}

}
