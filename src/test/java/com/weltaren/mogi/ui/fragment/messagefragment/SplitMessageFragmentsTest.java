/*
 * Hosts NomalMessageFragment and SystomMessageFragment each alone in a FragmentActivity against a
 * StubServer with one signed-in user. host attaches a fragment, list waits until its list shows a
 * given number of data rows, and rows reads the nicknames shown in those rows. The tests check
 * that a follow message lands only in the people's list, that a failed end pull does not block the
 * next one, and that a refresh forced on resume during paging leaves 20 rows.
 */
package com.weltaren.mogi.ui.fragment.messagefragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.mogi.R;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/**
 * Job 41: the split message screens, each in a plain host, list people's messages and system
 * messages apart.
 */
@RunWith(RobolectricTestRunner.class)
public class SplitMessageFragmentsTest {
    private StubServer server;
    private long me;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        me = TestApp.signIn(server, "我");
        TestApp.inForeground(FragmentActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        TestApp.stop(server);
    }

    /** Shows the fragment in a plain host; returns the host. */
    private static ActivityController<FragmentActivity> host(Fragment fragment) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** Waits until the fragment's list shows that many rows. */
    private static ListView list(Fragment fragment, int count) throws Exception {
        ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.together_listview)).getRefreshableView();
        // Header and footer views are taken off the count, so count means data rows alone.
        TestApp.waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
        return list;
    }

    /** The nicknames of the rows the fragment shows in its host. */
    private String rows(Fragment fragment, int count) throws Exception {
        host(fragment);
        ListView list = list(fragment, count);
        StringBuilder names = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            // Child 0 is skipped as the header, so children 1 to count are the data rows;
            // getChildAt reaches only views laid out on screen.
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.message_nickname)).getText()).append(' ');
        }
        // trim drops the last space, so two rows give two names with one space between.
        return names.toString().trim();
    }

    @Test
    public void peoplesMessagesAndSystemMessagesListApart() throws Exception {
        long other = server.store().findOrCreateUser("qq", "openid-other", "师兄", "male", "");
        server.store().message(me, other, "user_addfollow", "关注了你", 0);

        assertEquals("师兄", rows(new NomalMessageFragment(), 1));
        // Two system rows are expected though this test stored only a people's message.
        assertEquals("功课本 功课本", rows(new SystomMessageFragment(), 2));
    }

    /** 21 messages of people and 21 of the system: two pages each. */
    private void twoPagesEach() {
        long other = server.store().findOrCreateUser("qq", "openid-other", "师兄", "male", "");
        // Twenty-one people's messages: 20 fill page one and one is left for page two.
        for (int i = 0; i < 21; i++) {
            server.store().message(me, other, "user_addfollow", "关注了你", 0);
        }
        // Only 19 are stored because the system list already shows two rows with none stored, as
        // the first test checks, making 21.
        for (int i = 0; i < 19; i++) {
            server.store().message(me, 0, "system", "欢迎", 0);
        }
    }

    @Test
    public void aPullThatFailedLetsTheNextPullLoadThePage() throws Exception {
        twoPagesEach();
        for (Fragment tab : new Fragment[]{new NomalMessageFragment(), new SystomMessageFragment()}) {
            host(tab);
            ListView list = list(tab, 20);
            // The list's parent is the pull view that host attached, the view pullAtEnd drags.
            TestApp.whileDown(server, () -> TestApp.pullAtEnd((View) list.getParent(), list));
            TestApp.pullAtEnd((View) list.getParent(), list);
            list(tab, 21);
        }
    }

    @Test
    public void aPushSeenOnReturnWhileThePageAfterIsOnItsWayReloadsPageOne() throws Exception {
        twoPagesEach();
        NomalMessageFragment tab = new NomalMessageFragment();
        ActivityController<FragmentActivity> host = host(tab);
        ListView list = list(tab, 20);
        TestApp.pullAtEnd((View) list.getParent(), list);
        FamenApplication.setPrefValue(Constant.MESSAGE_NEED_REFRESH, true);
        // pause then resume runs the fragment's resume path with MESSAGE_NEED_REFRESH set, right
        // after the end pull and with no wait for its page.
        host.pause().resume();
        list(tab, 20);
        TestApp.settle();
        // The list already held 20 rows, so the wait above passes at once; this check after settle
        // fails if the second page lands anyway.
        assertEquals(20, list.getCount() - 2);
    }
}
