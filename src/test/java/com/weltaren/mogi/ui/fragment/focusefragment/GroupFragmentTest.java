/*
 * Drives MainFMActivity from its follow tab to the groups view against a StubServer in which the
 * signed-in user has joined one group. The first test checks the row's texts, then clicks the row
 * and the owner's picture and reads the intents they start. The second makes a drag-down reload
 * run while the server is down and expects the next drag to fill the list again. Each test starts
 * its own server, which tearDown stops.
 */
package com.weltaren.mogi.ui.fragment.focusefragment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.GroupKit;
import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.dto.GroupDto;
import com.weltaren.mogi.ui.activity.GroupActivity;
import com.weltaren.mogi.ui.activity.MainFMActivity;
import com.weltaren.mogi.ui.activity.UserInfoActivity;
import com.weltaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Job 44: the groups tab of the follow page lists my groups; a row opens the group, the owner's
 * avatar the owner.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest {
    private StubServer server;

    @After
    public void tearDown() throws Exception {
        TestApp.stop(server);
    }

    @Test
    public void myGroupsOpenTheGroupAndItsOwner() throws Exception {
        server = TestApp.startServer();
        long me = TestApp.signIn(server, "我");
        long gid = GroupKit.group(server, "组长", "心经共修", "2");
        // Called with the nickname the group was made with; its id is the one the owner's picture
        // must open further down.
        long owner = GroupKit.user(server, "组长");
        GroupKit.call(server, me, "api_group_add", "gid=" + gid);
        // The 21 given here is the number the row's spell text must show.
        GroupKit.log(server, owner, 2, 21);
        TestApp.inForeground(MainFMActivity.class);
        final MainFMActivity main = Robolectric.buildActivity(MainFMActivity.class).setup().get();
        main.findViewById(R.id.tab_focuse).performClick();
        // The groups switch exists only once the follow tab's view has been built, so it is waited
        // for before the click.
        TestApp.waitUntil(() -> main.findViewById(R.id.foucus_group) != null);
        main.findViewById(R.id.foucus_group).performClick();
        // A group row appears only after the groups list has come back from the server.
        TestApp.waitUntil(() -> main.findViewById(R.id.group_item_ll) != null);

        assertEquals("心经共修", ((TextView) main.findViewById(R.id.group_name)).getText().toString());
        assertEquals("组长", ((TextView) main.findViewById(R.id.group_manager_nickname)).getText().toString());
        // The expected text keeps its trailing space, so the count text is compared exactly as the
        // row sets it.
        assertEquals("2人共修 ", ((TextView) main.findViewById(R.id.group_together_num)).getText().toString());
        assertEquals("21遍", ((TextView) main.findViewById(R.id.group_spellNumber)).getText().toString());
        main.findViewById(R.id.group_item_ll).performClick();
        Intent group = TestApp.nextStartedActivity();
        assertEquals(GroupActivity.class.getName(), group.getComponent().getClassName());
        // The group travels as a serialized GroupDto, and its id must be the one the server gave
        // the group.
        assertEquals(gid, (long) ((GroupDto) group.getSerializableExtra(Constant.INTENT_GROUP_INFO)).getGroup_id());
        main.findViewById(R.id.group_manager_pic).performClick();
        Intent profile = TestApp.nextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(owner, profile.getLongExtra(Constant.INTENT_USER_ID, 0));
    }

    @Test
    public void aHeaderPullThatFailedLetsTheNextPullReload() throws Exception {
        long me = TestApp.signIn(server = TestApp.startServer(), "我");
        GroupKit.call(server, me, "api_group_add", "gid=" + GroupKit.group(server, "组长", "心经共修", "2"));
        TestApp.inForeground(MainFMActivity.class);
        MainFMActivity main = Robolectric.buildActivity(MainFMActivity.class).setup().get();
        main.findViewById(R.id.tab_focuse).performClick();
        TestApp.waitUntil(() -> main.findViewById(R.id.foucus_group) != null);
        main.findViewById(R.id.foucus_group).performClick();
        TestApp.waitUntil(() -> main.findViewById(R.id.group_item_ll) != null);
        // The row sits in the inner ListView, which sits in the pull view, so the row's
        // grandparent is the PullToRefreshListView the cast further down relies on.
        View pull = (View) main.findViewById(R.id.group_item_ll).getParent().getParent();
        TestApp.whileDown(server, () -> pullDown(pull));
        pullDown(pull);
        // A count of 3 is the one group row plus the two other views the list holds, so the second
        // pull has loaded the group again.
        TestApp.waitUntil(() -> ((PullToRefreshListView) pull).getRefreshableView().getCount() == 3);
    }

    /** Drags down on the list's start, as a user asks for a reload. */
    private static void pullDown(View pull) {
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The move and the up share the down time t with later event times, so the view reads the
        // three as one gesture dragging 300 pixels straight down.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}
