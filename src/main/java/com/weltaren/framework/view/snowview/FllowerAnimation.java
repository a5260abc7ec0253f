/*
 * Animates fifteen pink filled circles falling down the view, each at its own speed. Positions and
 * speeds sit in parallel arrays indexed by circle. onSizeChanged scatters every circle over the
 * new width and height and picks its speed. Each onDraw then moves, wraps and paints all of them,
 * and schedules the next frame.
 */
package com.weltaren.framework.view.snowview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Plain "flowers": solid circles falling down the view, redrawn every frame.
 */
public class FllowerAnimation extends View {

	/**
	 * Sets the length of all three per-circle arrays and the bound of both loops.
	 */
	private static final int COUNT = 15;

	private final Random mRandom = new Random();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float[] mX = new float[COUNT];
	private final float[] mY = new float[COUNT];
	private final float[] mSpeed = new float[COUNT];
	private final float mRadius;

	public FllowerAnimation(Context context) {
		this(context, null);
	}

	public FllowerAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.rgb(255, 182, 193));
		// The radius is 6 dp converted to pixels; at density 2 it is 12 px.
		mRadius = 6 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		for (int i = 0; i < COUNT; i++) {
			mX[i] = mRandom.nextFloat() * w;
			mY[i] = mRandom.nextFloat() * h;
			// Each speed lies between a quarter of the radius and the full radius per frame; with
			// a 12 px radius that is 3 to 12 px.
			mSpeed[i] = (1 + mRandom.nextFloat() * 3) * mRadius / 4;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < COUNT; i++) {
			mY[i] += mSpeed[i];
			// A circle wraps only once it is a whole radius below the bottom edge, and it restarts
			// a radius above the top, so it slides out and back in rather than popping.
			if (mY[i] > getHeight() + mRadius) {
				mY[i] = -mRadius;
				mX[i] = mRandom.nextFloat() * getWidth();
			}
			canvas.drawCircle(mX[i], mY[i], mRadius, mPaint);
		}
		// Asks for another frame, so the loop keeps running with no timer.
		postInvalidateOnAnimation();
	}

}
