package com.weltaren.mogi.ui.fragment.messagefragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

    /** The nicknames of the rows the fragment shows in its host. */
    private String rows(Fragment fragment, int count) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.together_listview)).getRefreshableView();
        TestApp.waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
        StringBuilder names = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.message_nickname)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void peoplesMessagesAndSystemMessagesListApart() throws Exception {
        long other = server.store().findOrCreateUser("qq", "openid-other", "师兄", "male", "");
        server.store().message(me, other, "user_addfollow", "关注了你", 0);

        assertEquals("师兄", rows(new NomalMessageFragment(), 1));
        assertEquals("功课本 功课本", rows(new SystomMessageFragment(), 2));
    }
}
