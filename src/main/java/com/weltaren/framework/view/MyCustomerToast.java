/*
 * Builds a short toast from a custom layout, centred on screen, showing the message and a tick or
 * cross image chosen by the flag.
 */
package com.weltaren.framework.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.mogi.R;

/**
 * A toast with a success ("YES") or failure ("NO") mark beside the message.
 */
public class MyCustomerToast {

    public static void toastShow(Activity activity, String message, String flag) {
        View view = View.inflate(activity, R.layout.my_customer_toast, null);
        ((TextView) view.findViewById(R.id.toast_text)).setText(message);
        ((ImageView) view.findViewById(R.id.toast_image))
                .setImageResource("YES".equals(flag) ? R.mipmap.toast_yes : R.mipmap.toast_no);
        // The view is inflated with the activity, but the toast itself uses the application
        // context. Any flag other than exactly YES, null included, shows the failure image.
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
