/*
 * Tests the notifications list against a stub server. setUp signs in, stores nineteen follow
 * messages from a second user and marks the screen as foreground. Each test builds the activity,
 * waits for a first page of twenty rows, then pulls at the list's end and waits for a
 * twenty-first. The second test first makes pulls fail, checking that a failed pull does not stop
 * the next one from loading.
 */
package com.weltaren.mogi.ui.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Job 43: the old notifications screen lists my messages page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyNotifyActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is stopped in tearDown, so each test gets a fresh store with only these
        // messages and users.
        server = TestApp.startServer();
        long me = TestApp.signIn(server, "我");
        long other = server.store().findOrCreateUser("qq", "openid-other", "师兄", "male", "");
        for (int i = 0; i < 19; i++) {
            server.store().message(me, other, "user_addfollow", "关注了你", 0);
        }
        TestApp.inForeground(MyNotifyActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        TestApp.stop(server);
    }

    /**
     * Counts data rows only, taking header and footer views off getCount; waitUntil repeats the
     * check until it holds.
     */
    private static void waitForRows(final ListView list, final int rows) throws Exception {
        TestApp.waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
    }

    @Test
    public void theScreenListsMyMessagesAndPullingUpAddsTheNextPage() throws Exception {
        MyNotifyActivity screen = Robolectric.buildActivity(MyNotifyActivity.class).setup().get();
        PullToRefreshListView pull = screen.findViewById(R.id.my_notify_listview);
        ListView list = pull.getRefreshableView();
        waitForRows(list, 20);
        // getChildAt counts visible children, including a header, so index 1 is read as the first
        // message row; its nickname is the sender created in setUp.
        assertEquals("师兄", ((TextView) list.getChildAt(1).findViewById(R.id.message_nickname)).getText().toString());

        TestApp.pullAtEnd(pull, list);
        waitForRows(list, 21);
    }

    @Test
    public void failedPullsAtEitherEndEndSoTheNextPullLoads() throws Exception {
        MyNotifyActivity screen = Robolectric.buildActivity(MyNotifyActivity.class).setup().get();
        PullToRefreshListView pull = screen.findViewById(R.id.my_notify_listview);
        ListView list = pull.getRefreshableView();
        waitForRows(list, 20);
        // The failing pulls come before the pull below, which must still bring the row count from
        // 20 to 21.
        TestApp.failBothPulls(server, pull, list);
        TestApp.pullAtEnd(pull, list);
        waitForRows(list, 21);
    }
}
