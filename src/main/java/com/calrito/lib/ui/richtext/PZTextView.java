package com.calrito.lib.ui.richtext;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.QuoteSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of PZText runs as text: faces as their bitmap, mentions in colour, centred lines,
 * rules and quotes as such. Image runs are not drawn.
 */
public class PZTextView extends TextView {

	protected List<PZText> dataList = new ArrayList<PZText>();
	/** Height of the drawn content; FMTextView resets it with new content. */
	protected int mDisplayHeight;

	public PZTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Draws dataList anew. */
	public void initImageTarget() {
		SpannableStringBuilder text = new SpannableStringBuilder();
		for (PZText item : dataList) {
			int start = text.length();
			switch (item.type) {
			case 10:
				text.append(item.key);
				if (item.faceBmp != null) {
					text.setSpan(new ImageSpan(getContext(), item.faceBmp), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				break;
			case 11:
				break;
			case 2:
				text.append("@").append(item.content);
				text.setSpan(new ForegroundColorSpan(Color.rgb(0x4a, 0x90, 0xe2)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 12:
				text.append("\n").append(item.content).append("\n");
				text.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 13:
				text.append("\n————————\n");
				break;
			case 15:
				text.append("\n").append(item.content).append("\n");
				text.setSpan(new QuoteSpan(), start + 1, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			default:
				text.append(item.content);
			}
		}
		setText(text);
	}

}
