/*
 * Receives image-load callbacks from PuzzNetworkService and shows the result in one
 * CircleImageAvarta: a non-null bitmap is drawn, while a null bitmap or a failed load shows the
 * default avatar mipmap instead.
 */
package com.weltaren.framework.view.circleimageview;

import android.graphics.Bitmap;

import com.weltaren.mogi.R;
import com.calrito.lib.kit.network.PuzzNetworkService;
import com.calrito.lib.kit.network.action.Target;

public class CircleTarget implements Target {

	/**
	 * Stored and returned for callers; neither callback reads it.
	 */
	private String url;
	/**
	 * Must be set through setAvarta before either callback runs, because both dereference it.
	 */
	private CircleImageAvarta avarta;

	@Override
	public void onBitmapLoaded(Bitmap bitmap, PuzzNetworkService.LoadedFrom from) {
		if (bitmap != null) {
			avarta.setImageBitmap(bitmap);
		} else {
			avarta.setImageResource(R.mipmap.settings_defalutavatar);
		}
	}

	@Override
	public void onBitmapFailed() {
		avarta.setImageResource(R.mipmap.settings_defalutavatar);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public CircleImageAvarta getAvarta() {
		return avarta;
	}

	public void setAvarta(CircleImageAvarta avarta) {
		this.avarta = avarta;
	}

}
