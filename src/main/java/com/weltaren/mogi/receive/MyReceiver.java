/*
 * Posts a fixed reminder notification whenever its broadcast arrives, with a large icon, a bundled
 * sound and vibration, and a tap that reopens MainFMActivity.
 */
package com.weltaren.mogi.receive;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.ui.activity.MainFMActivity;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
            Intent mainIntent = new Intent(context, MainFMActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Drawable draw=context.getResources().getDrawable(R.mipmap.icon76);
            // The builder's large icon must be a Bitmap, so the drawable is converted through
            // FMDataManager first.
            Bitmap bm=FMDataManager.instance(context).drawableToBitmap(draw);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,  mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager nf=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1023 means each reminder replaces the previous one rather than
            // stacking, and setNumber(1) keeps the badge count at 1.
            nf.notify(1023,new NotificationCompat.Builder(context)
                            .setSmallIcon(R.mipmap.icon16)
                            .setLargeIcon(bm)
                            .setContentTitle("八万四千")
                            .setContentText("八万四千修持助手提示您，该报数了")
                            .setAutoCancel(true)
                            .setNumber(1)
                            .setSound(Uri.parse("android.resource://com.weltaren.mogi/" + R.raw.slide2))
                            .setContentIntent(pendingIntent)
                            .setVibrate(new long[]{2000,2000,0})
                            .build());
    }


}
