package com.weltaren.framework.view.imagecombine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Draws up to five avatars as circles in one view: one fills it, more sit side by side on a ring.
 */
public class CircularImageView extends ImageView {

	private static final int MAX = 5;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	private ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>();

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Copies the list, so the caller may keep adding to it and call again. */
	public void setImageBitmaps(ArrayList<Bitmap> bitmaps) {
		mBitmaps = new ArrayList<Bitmap>(bitmaps);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = Math.min(mBitmaps.size(), MAX);
		if (n == 0) {
			super.onDraw(canvas);
			return;
		}
		float size = Math.min(getWidth(), getHeight()) / 2f;
		// n circles of radius r touch their neighbours on a ring that touches the edge.
		float r = n == 1 ? size : size / (1 + 1 / (float) Math.sin(Math.PI / n));
		for (int i = 0; i < n; i++) {
			double angle = 2 * Math.PI * i / n - Math.PI / 2;
			float cx = getWidth() / 2f + (float) ((size - r) * Math.cos(angle));
			float cy = getHeight() / 2f + (float) ((size - r) * Math.sin(angle));
			drawCircle(canvas, mBitmaps.get(i), cx, cy, r);
		}
	}

	private void drawCircle(Canvas canvas, Bitmap bitmap, float cx, float cy, float r) {
		if (bitmap == null) {
			return;
		}
		float scale = 2 * r / Math.min(bitmap.getWidth(), bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(cx, cy, r, mPaint);
	}

}
