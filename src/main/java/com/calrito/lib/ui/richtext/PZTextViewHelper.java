package com.calrito.lib.ui.richtext;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns text into PZText runs; subclasses parse their own markup and hand plain runs here.
 */
public class PZTextViewHelper {

	/** A plain run becomes one type 0 item. */
	public List<PZText> dealExpression(Context context, String text) {
		List<PZText> list = new ArrayList<PZText>();
		PZText item = new PZText();
		item.setType(0);
		item.setContent(text);
		list.add(item);
		return list;
	}

}
