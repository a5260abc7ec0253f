/*
 * Signs a user in on a stub server, puts MainFMActivity in front and delivers a push as a
 * broadcast with the push action and a JSON data extra. The test checks that the running screen's
 * message tab gains a mark. It checks that exactly one notification carries the alert text. It
 * also checks that this notification's content intent opens MainFMActivity with the message tab
 * selected and still marked.
 */
package com.weltaren.mogi.receive;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.ui.activity.MainFMActivity;
import com.weltaren.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 42: a push arrives as the LeanCloud broadcast; its notification opens the message tab.
 */
@RunWith(RobolectricTestRunner.class)
public class LeanCloudReceiverTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Clears sticky events, so none posted by an earlier test in the same JVM reaches the
        // activities built here.
        EventBus.getDefault().removeAllStickyEvents();
        server = TestApp.startServer();
        TestApp.signIn(server, "我");
        TestApp.inForeground(MainFMActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        TestApp.stop(server);
    }

    @Test
    public void aPushShowsANotificationThatOpensTheMarkedMessageTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final MainFMActivity running = Robolectric.buildActivity(MainFMActivity.class).setup().get();
        app.sendBroadcast(new Intent("com.avos.UPDATE_STATUS").putExtra("com.avos.avoscloud.Data", "{\"alert\":\"师兄赞了你的报数\"}"));
        final TextView tab = running.findViewById(R.id.tab_message);
        // The mark is the tab's right compound drawable (index 2 of left, top, right, bottom). The
        // broadcast is handled asynchronously, so the test polls for it.
        TestApp.waitUntil(() -> tab.getCompoundDrawables()[2] != null);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("师兄赞了你的报数", shadowOf(notification).getContentText().toString());
        // getSavedIntent recovers the Intent wrapped by the notification's PendingIntent, so the
        // test can launch the screen a tap would open.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        MainFMActivity main = Robolectric.buildActivity(MainFMActivity.class, open).setup().get();
        assertTrue(main.findViewById(R.id.tab_message).isSelected());
        // Waits until the message tab's list exists on the new screen before checking that the
        // tab's mark survived the launch.
        TestApp.waitUntil(() -> main.findViewById(R.id.together_listview) != null);
        assertNotNull(((TextView) main.findViewById(R.id.tab_message)).getCompoundDrawables()[2]);
    }
}
