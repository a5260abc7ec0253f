package com.weltaren.framework.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * The one-time guide: the given picture over the whole screen; a tap closes it.
 */
public class LeadDialog extends Dialog {

	public LeadDialog(Context context, Drawable drawable) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageDrawable(drawable);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(image);
	}

}
