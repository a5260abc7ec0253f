/*
 * Wraps a FllowerAnimation view in a dialog sized to the full default display and marks its window
 * as a system alert, which Android only allows with the overlay permission. The context must be an
 * Activity, and touching outside the dialog does not close it.
 */
package com.weltaren.framework.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.weltaren.framework.view.snowview.FllowerAnimation;
import com.weltaren.mogi.R;

public class SnowDialog {
	private CustomDialog dialog;
	private FllowerAnimation animation;
	private Context context;
	
	public SnowDialog(Context context, FllowerAnimation animation){
		this.context=context;
		this.animation=animation;
	}
	
	
	public CustomDialog creat(){
		dialog=new CustomDialog(context, R.style.Dialog_Snow);
        WindowManager wm =((Activity)context).getWindowManager();
        Display display = wm.getDefaultDisplay();  //为获取屏幕宽、高
        DisplayMetrics dm= new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Width and height come from the default display, so the animation view covers the whole
		// screen.
		dialog.setContentView(animation, new LinearLayout.LayoutParams(display.getWidth(), display.getHeight()));

		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
}
