package com.weltaren.framework.view.susedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The phone screen's code field; its caller uses only EditText members.
 */
public class SusEditText extends EditText {

	public SusEditText(Context context) {
		super(context);
	}

	public SusEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
