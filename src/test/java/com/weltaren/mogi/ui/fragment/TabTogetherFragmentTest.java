/*
 * Runs TabTogetherFragment alone in a FragmentActivity against a StubServer where the signed-in
 * user follows one user with 21 logs, all seeded before the fragment exists. The tests wait on the
 * row count, which is 20 after the first page and 21 once a pull at the end brings the second.
 * Each test mixes a reload, a failed pull or a tab shown again into that paging and checks what is
 * left.
 */
package com.weltaren.mogi.ui.fragment;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.GroupKit;
import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The feed tab of the other version, in a plain host: the feed of the one user I follow, 21 logs,
 * so two pages.
 */
@RunWith(RobolectricTestRunner.class)
public class TabTogetherFragmentTest {
    private StubServer server;
    private TabTogetherFragment tab;
    private PullToRefreshListView pull;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        long me = TestApp.signIn(server, "我");
        long other = GroupKit.user(server, "乙");
        server.store().follow(me, other, true);
        for (int i = 1; i <= 21; i++) {
            GroupKit.log(server, other, 1, i);
        }
        FamenApplication.setPrefValue(Constant.FOUCUS_ON_LEAD, false);
        TestApp.inForeground(FragmentActivity.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab = new TabTogetherFragment();
        // commitNow attaches the fragment at once, so getView on the next line is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        pull = tab.getView().findViewById(R.id.together_listview);
        list = pull.getRefreshableView();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.stop(server);
    }

    private void rows(int n) throws Exception {
        // The list counts two views besides the log rows, so n rows means a count of n + 2, e.g.
        // 22 for the first page of 20.
        TestApp.waitUntil(() -> list.getCount() - 2 == n);
    }

    @Test
    public void aReloadAskedDuringTheFirstLoadLeavesNoDialogOpen() throws Exception {
        // refresh is called before any rows have been waited for, so it overlaps the first load
        // the new fragment started.
        tab.refresh();
        rows(20);
        TestApp.settle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aPullThatFailedLetsTheNextPullLoadThePage() throws Exception {
        rows(20);
        // The pull made under whileDown must not stop the plain pull after it from loading the
        // 21st row.
        TestApp.whileDown(server, () -> TestApp.pullAtEnd(pull, list));
        TestApp.pullAtEnd(pull, list);
        rows(21);
    }

    @Test
    public void theTabShownWhileThePageAfterIsOnItsWayHoldsPageOne() throws Exception {
        rows(20);
        TestApp.pullAtEnd(pull, list);
        tab.setUserVisibleHint(true);
        // The list already holds 20 rows, so this wait passes at once; the check after settle is
        // what fails if the late second page still lands after the tab was shown again.
        rows(20);
        TestApp.settle();
        assertEquals(20, list.getCount() - 2);
    }
}
