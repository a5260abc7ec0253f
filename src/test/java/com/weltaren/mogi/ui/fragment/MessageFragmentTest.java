/*
 * Robolectric tests drive the main screen's message tab against a stub HTTP server. setUp clears
 * sticky EventBus events, starts the server, signs the current user in, and creates a second user
 * bound to his own device token, so otherCalls can act as that user over real HTTP. Each test
 * seeds messages, builds MainFMActivity, opens the tab, waits through messages() for the expected
 * row count, and then checks row text, the activities rows start, the tab's unread mark, or
 * paging. tearDown stops the server after every test.
 */
package com.weltaren.mogi.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.ui.activity.MainFMActivity;
import com.weltaren.mogi.ui.activity.TogetherDetailActivity;
import com.weltaren.mogi.ui.activity.UserInfoActivity;
import com.weltaren.stubserver.Store;
import com.weltaren.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 40: the main screen's message tab lists the likes and follows another user made, and marks
 * the tab while some are unread.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private StubServer server;
    private long me, other;

    @Before
    public void setUp() throws Exception {
        // Sticky events stay on the default bus between tests in one JVM, so they are cleared
        // before a new activity could receive one left by an earlier test.
        EventBus.getDefault().removeAllStickyEvents();
        server = TestApp.startServer();
        me = TestApp.signIn(server, "我");
        other = server.store().findOrCreateUser("qq", "openid-other", "师兄", "male", "");
        // Binding this token lets otherCalls act as the other user through the FMDEVICETOKEN
        // header.
        server.store().bindDevice("other-device", other);
        TestApp.inForeground(MainFMActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        TestApp.stop(server);
    }

    /** The other user calls an endpoint from his own device. */
    private void otherCalls(String api, String query) throws Exception {
        // The query is appended after "?" exactly as given, so callers pass it already encoded.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + api + "?" + query).openConnection();
        c.setRequestProperty("FMDEVICETOKEN", "other-device");
        // getResponseCode sends the request, so a rejected setup call fails the test here rather
        // than later in a UI assertion.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /**
     * Adds a log for the current user on the store's first spell and returns its id, which the
     * like call targets and the detail intent must carry; it needs at least one spell in the
     * store.
     */
    private long myLog() {
        Store.Log l = new Store.Log();
        l.us_id = server.store().addUserSpell(me, server.store().spells().get(0).spell_id);
        l.user_id = me;
        l.spell_id = server.store().spells().get(0).spell_id;
        l.read_total = 108;
        l.create_time = Store.now();
        return server.store().addLog(l).log_id;
    }

    private ListView messages(final MainFMActivity main, final int rows) throws Exception {
        TestApp.waitUntil(() -> main.findViewById(R.id.together_listview) != null);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.together_listview)).getRefreshableView();
        // Only data rows are counted, because header and footer views are subtracted from the
        // adapter count.
        TestApp.waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    @Test
    public void aLikeOnMyLogShowsInTheMessageTabAndOpensTheLog() throws Exception {
        long logId = myLog();
        otherCalls("api_log_addlike", "logid=" + logId);
        MainFMActivity main = Robolectric.buildActivity(MainFMActivity.class).setup().get();
        main.findViewById(R.id.tab_message).performClick();

        // Three rows are the like from the other user plus the two system messages the store
        // delivers unless the user is in systemDelivered.
        View row = messages(main, 3).getChildAt(1);
        assertEquals("师兄", ((TextView) row.findViewById(R.id.message_nickname)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.message_content)).getText().toString().startsWith("赞了你的报数"));
        row.findViewById(R.id.message_item).performClick();
        Intent detail = TestApp.nextStartedActivity();
        assertEquals(TogetherDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(logId, detail.getExtras().getLong(Constant.INTENT_LOG_DETAIL));
        row.findViewById(R.id.message_pic).performClick();
        Intent profile = TestApp.nextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(other, profile.getExtras().getLong(Constant.INTENT_USER_ID));
    }

    @Test
    public void aNewFollowerMarksTheTabUntilTheListIsSeen() throws Exception {
        otherCalls("api_user_addfollow", "fid=" + me);
        MainFMActivity main = Robolectric.buildActivity(MainFMActivity.class).setup().get();
        TextView tab = main.findViewById(R.id.tab_message);
        // Index 2 of getCompoundDrawables is the right-hand drawable, used as the unread mark; the
        // test waits for it before opening the tab.
        TestApp.waitUntil(() -> tab.getCompoundDrawables()[2] != null);
        tab.performClick();

        View row = messages(main, 3).getChildAt(1);
        assertEquals("关注了你", ((TextView) row.findViewById(R.id.message_content)).getText().toString());
        // Leaving the tab after seeing the list must clear the mark and leave every stored message
        // read.
        main.findViewById(R.id.tab_home).performClick();
        TestApp.waitUntil(() -> tab.getCompoundDrawables()[2] == null);
        for (Store.Message m : server.store().messagesOf(me)) {
            assertTrue(m.read);
        }
    }

    @Test
    public void withoutMessagesTheTabShowsThePlaceholder() throws Exception {
        // With the user already in systemDelivered, no system messages are added, so the list has
        // nothing to show.
        server.store().systemDelivered.add(me);
        MainFMActivity main = Robolectric.buildActivity(MainFMActivity.class).setup().get();
        main.findViewById(R.id.tab_message).performClick();

        TestApp.waitUntil(() -> main.findViewById(R.id.together_default) != null
                && main.findViewById(R.id.together_default).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.together_listview).getVisibility());
        assertNull(((TextView) main.findViewById(R.id.tab_message)).getCompoundDrawables()[2]);
    }

    /** The message tab over 22 rows (20 follows and the 2 system messages), its first page shown. */
    private ActivityController<MainFMActivity> twoPages() throws Exception {
        // 20 follows plus the 2 system messages make 22 rows, and the first page holds 20, so a
        // second page is needed.
        for (int i = 0; i < 20; i++) {
            server.store().message(me, other, "user_addfollow", "关注了你", 0);
        }
        ActivityController<MainFMActivity> main = Robolectric.buildActivity(MainFMActivity.class).setup();
        main.get().findViewById(R.id.tab_message).performClick();
        messages(main.get(), 20);
        return main;
    }

    @Test
    public void aPullThatFailedLetsTheNextPullLoadThePage() throws Exception {
        MainFMActivity main = twoPages().get();
        View pull = main.findViewById(R.id.together_listview);
        ListView list = messages(main, 20);
        // The first pull at the end runs while the server is down and fails; the next pull must
        // still load the remaining 2 rows, for 22 in all.
        TestApp.whileDown(server, () -> TestApp.pullAtEnd(pull, list));
        TestApp.pullAtEnd(pull, list);
        messages(main, 22);
    }

    @Test
    public void aPushSeenOnReturnWhileThePageAfterIsOnItsWayReloadsPageOne() throws Exception {
        ActivityController<MainFMActivity> main = twoPages();
        ListView list = messages(main.get(), 20);
        // This pull starts the request for page two, and the refresh flag set before pause and
        // resume then reloads page one.
        TestApp.pullAtEnd(main.get().findViewById(R.id.together_listview), list);
        FamenApplication.setPrefValue(Constant.MESSAGE_NEED_REFRESH, true);
        main.pause().resume();
        messages(main.get(), 20);
        // After the late page-two response is allowed to arrive, the list must still hold only the
        // 20 rows of page one.
        TestApp.settle();
        assertEquals(20, list.getCount() - 2);
    }
}
