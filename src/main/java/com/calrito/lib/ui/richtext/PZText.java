package com.calrito.lib.ui.richtext;

import android.graphics.Bitmap;

/**
 * One run of rich text. type: 0 plain, 2 @mention (key = user id), 10 face (faceBmp), 11 image
 * (key = url, target size, fill type, margin), 12 centred line, 13 rule, 14 spell link (key = spell
 * id), 15 quote. PZTextView reads the fields.
 */
public class PZText {

	int type;
	String content;
	String key;
	boolean clickable;
	Bitmap faceBmp;
	Float targetWidth;
	Float targetHeight;
	int fillType;
	int margin;

	public void setType(int type) {
		this.type = type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public void setFaceBmp(Bitmap faceBmp) {
		this.faceBmp = faceBmp;
	}

	public void setTargetWidth(Float targetWidth) {
		this.targetWidth = targetWidth;
	}

	public void setTargetHeight(Float targetHeight) {
		this.targetHeight = targetHeight;
	}

	public void setFillType(int fillType) {
		this.fillType = fillType;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

}
