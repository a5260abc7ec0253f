/*
 * Turns a push broadcast carrying a JSON payload into a system notification whose tap opens
 * MainFMActivity with an extra of 2. It then posts a sticky MainFMEvent(2) and sets the
 * Constant.MESSAGE_NEED_REFRESH preference to true. Broadcasts with any other action are only
 * logged. Any exception while parsing or notifying is caught and logged, so a bad payload shows
 * nothing.
 */
package com.weltaren.mogi.receive;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.avos.avoscloud.AVOSCloud;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.event.MainFMEvent;
import com.weltaren.mogi.ui.activity.MainFMActivity;
import com.weltaren.mogi.utils.LogUtil;
import com.calrito.lib.kit.application.PuzzApplication;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LeanCloudReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Logged before the try block, so it runs for every broadcast whatever its action.
        LogUtil.logI("action:" + intent.getAction().toString());
        try {
            if (intent.getAction().equals("com.avos.UPDATE_STATUS")) {
                // The payload is a JSON string in the "com.avos.avoscloud.Data" extra. A missing
                // extra or malformed JSON throws and drops into the catch, so no notification is
                // shown.
                JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
                LogUtil.logI("推送消息：" + json.toString());
                // getString throws JSONException when "alert" is absent, which also skips the
                // notification and the event below.
                String message = json.getString("alert");
                Intent resultIntent = new Intent(AVOSCloud.applicationContext, MainFMActivity.class);
                // The value 2 matches the one carried by the MainFMEvent posted further down.
                resultIntent.putExtra(Constant.INTENT_LEANCLOUD, 2);
                // Request code 0 with FLAG_UPDATE_CURRENT makes every push share one
                // PendingIntent, whose extras are replaced by the latest intent's.
                PendingIntent pendingIntent = PendingIntent.getActivity(AVOSCloud.applicationContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(AVOSCloud.applicationContext)
                                .setSmallIcon(R.mipmap.icon25)
                                .setContentText(message)
                                .setTicker(message);
                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setAutoCancel(true);
                // Taking the time value modulo 100000 keeps ids in 0..99999, so pushes normally
                // stack instead of replacing each other. For example, 1234567 gives 34567. Two
                // values exactly 100000 apart share an id, and the later one replaces the earlier.
                int mNotificationId = (int) (FamenApplication.getCurrentTime() % 100000);
                NotificationManager mNotifyMgr = (NotificationManager) AVOSCloud.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifyMgr.notify(mNotificationId, mBuilder.build());

                // Sticky, so a subscriber that registers after this broadcast still receives the
                // event.
                EventBus.getDefault().postSticky(new MainFMEvent(2));
                FamenApplication.setPrefValue(Constant.MESSAGE_NEED_REFRESH, true);
            } else {
                LogUtil.logI("action:" + intent.getAction().toString());
            }
        } catch (Exception e) {
            LogUtil.logI("Exception" + e.toString());
        }
    }

    // True when the top task's activity belongs to this app.
    private boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the first entry of a one-element request, which is the top task.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(PuzzApplication.context().getPackageName())) {
            return true;
        }

        return false;
    }
}
