/*
 * Runs the app under Robolectric against a StubServer and prints the visible text of the screen
 * and of the open dialogs it ends on. System properties prepare the state before start: a first-in
 * flag, a signed-in user with a spell, a newer version to offer, no network, and a push message
 * opened from its notification. The splash gets up to five seconds to finish, and the activity it
 * launched is then built in its place.
 */
package com.weltaren.mogi;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.ui.activity.SplashActivity;
import com.weltaren.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the app in its host against the backend stand-in and prints the screen
 * it ends on. Options (system properties): start.firstin, start.user, start.latest, start.offline, start.push.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = TestApp.startServer();
        System.out.println("backend stand-in: " + server.baseUrl());
        if (Boolean.getBoolean("start.firstin")) {
            // Stores true under the first-in preference key before any activity exists, so the
            // splash reads it at start.
            FamenApplication.setPrefValue(Constant.CACHE_USER_FIRSTIN, true);
        }
        if (Boolean.getBoolean("start.user")) {
            // The user gets a phone number and the first spell in the server's list, and is bound
            // to this device's token, so the app starts signed in.
            long userId = server.store().findOrCreateUser("qq", "start-user", "修行人", "male", "");
            server.store().user(userId).phonenumber = "13800000000";
            server.store().addUserSpell(userId, server.store().spells().get(0).spell_id);
            server.store().bindDevice(FamenApplication.getDeviceToken(), userId);
        }
        if (System.getProperty("start.latest") != null) {
            // The given version text, a note and the APK file named by mogi.apk are offered as the
            // latest release.
            server.setLatestVersion(System.getProperty("start.latest"), "新版本", new File(System.getProperty("mogi.apk")));
        }
        if (Boolean.getBoolean("start.offline")) {
            // With no active network and the server stopped, both the connectivity check and any
            // request that is still sent fail.
            ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            shadowOf(manager).setActiveNetworkInfo(null);
            server.stop();
        }

        TestApp.inForeground(SplashActivity.class);
        Activity shown = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long end = System.currentTimeMillis() + 5000;
        // Each pass runs the main looper through waitUntil with an always-true condition, then
        // sleeps 20 ms so background replies can arrive; the loop stops once the splash finishes
        // or after 5000 ms.
        while (!shown.isFinishing() && System.currentTimeMillis() < end) {
            TestApp.waitUntil(() -> true);
            Thread.sleep(20);
        }
        if (shown.isFinishing()) {
            // A finishing splash has launched its next screen, so the intent is taken from the
            // application's started-activity queue and that activity is built with it.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        if (System.getProperty("start.push") != null) {
            // A push arrives as LeanCloud's broadcast; the user then opens its notification.
            JSONObject data = new JSONObject().put("alert", System.getProperty("start.push"));
            // The message travels as the alert field of the JSON held in the data extra.
            shown.sendBroadcast(new Intent("com.avos.UPDATE_STATUS").putExtra("com.avos.avoscloud.Data", data.toString()));
            TestApp.waitUntil(() -> true);
            for (Notification n : shadowOf(shown.getSystemService(NotificationManager.class)).getAllNotifications()) {
                System.out.println("notification: " + shadowOf(n).getContentText());
                // Each notification's content intent is opened as a tap would open it, building
                // the activity it names.
                Intent open = shadowOf(n.contentIntent).getSavedIntent();
                shown = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open)
                        .setup().get();
                // Waits until the latest dialog has closed before handling the next notification.
                TestApp.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            }
        }
        TestApp.waitUntil(() -> true);
        System.out.println("screen: " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView());
        // getShownDialogs lists every dialog ever shown, so only those still showing are printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog: " + dialog.getClass().getSimpleName());
                print(dialog.getWindow().getDecorView());
            }
        }
        server.stop();
    }

    private static void print(View view) {
        // Hidden views are skipped together with their whole subtrees.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Text is printed when it is non-empty and the view is either not laid out yet (width
            // 0) or at least partly on screen; newlines become spaces so that each view prints on
            // one line.
            if (text.length() > 0 && (view.getWidth() == 0 || view.getGlobalVisibleRect(new Rect()))) {
                System.out.println("  " + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
