/*
 * Rich text view that takes its content from bracket markup: setFMContent clears the inherited
 * dataList, fills it with the items FMTextViewHelper parses from the new text, resets
 * mDisplayHeight to zero and then calls initImageTarget.
 */
package com.weltaren.framework.view.textView;

import android.content.Context;
import android.util.AttributeSet;

import com.calrito.lib.ui.richtext.PZText;
import com.calrito.lib.ui.richtext.PZTextView;

import java.util.List;

public class FMTextView extends PZTextView {

    public FMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFMContent(String newText) {
        dataList.clear();
        List<PZText> list = FMTextViewHelper.getInstance().parseFMCode(getContext().getApplicationContext(), newText);
        dataList.addAll(list);
        mDisplayHeight = 0;
        initImageTarget();
    }

}
