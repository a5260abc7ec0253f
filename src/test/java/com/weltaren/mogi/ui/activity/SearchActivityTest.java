/*
 * Tests the search screen against a stub server. setUp signs in, empties the static picked-spell
 * list and the sticky GroupEvent so no test sees another's state, and builds the activity. Tests
 * type a keyword and press Enter, then poll with waitUntil for views found by id anywhere in the
 * window, since results arrive asynchronously. They cover group and people results, joining and
 * following, paging by pulls at a list's end (also after a failed pull and across tab switches or
 * pause and resume), cancel, and group creation with a cover, spell picks and input checks.
 */
package com.weltaren.mogi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.GroupKit;
import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.dto.SpellDto;
import com.weltaren.mogi.event.GroupEvent;
import com.weltaren.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.weltaren.mogi.GroupKit.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 45 and 46: searching groups and people, joining a group, and creating one from the search
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private StubServer server;
    private long me;
    private SearchActivity search;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        me = TestApp.signIn(server, "我");
        // addSpellList is static and outlives a test; the creation tests assert its size, so it
        // must start empty.
        Constant.addSpellList.clear();
        // A sticky GroupEvent left by an earlier test would let the assertNotNull checks pass
        // without any join or creation.
        EventBus.getDefault().removeStickyEvent(GroupEvent.class);
        TestApp.inForeground(SearchActivity.class);
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.stop(server);
    }

    /**
     * Gathers every view with that id under the window's decor view, not just the first, so each
     * row of a list and views in either tab are found.
     */
    private List<View> shown(Activity screen, int id) {
        return all(screen.getWindow().getDecorView(), id, new ArrayList<View>());
    }

    private void searchFor(String keyword) {
        EditText box = (EditText) search.findViewById(R.id.search_grouporperson);
        box.setText(keyword);
        // Only an ACTION_DOWN Enter key event is sent; the search must start on it.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void groupsAndPeopleAreFoundAndAGroupIsJoined() throws Exception {
        for (int i = 1; i <= 20; i++) {
            GroupKit.group(server, "组长", "共修" + i, "2");
        }
        GroupKit.group(server, "同修", "心经小组", "2");
        searchFor("共修");
        TestApp.waitUntil(() -> shown(search, R.id.seach_addgroup).size() > 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_cancle).getVisibility());
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.together_listview)).getRefreshableView();
        // All twenty 共修 groups fill the first page; 心经小组 does not match the keyword and is left
        // out.
        assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        TextView join = (TextView) shown(search, R.id.seach_addgroup).get(0);
        // Rows run newest first: 共修20 was created last and is the first row.
        assertEquals("共修20", ((TextView) shown(search, R.id.group_name).get(0)).getText().toString());
        join.performClick();
        TestApp.waitUntil(() -> "已加入".equals(join.getText().toString()));
        // The join is checked on the server through my group list, not only through the button
        // text.
        assertTrue(GroupKit.call(server, me, "api_user_group", "").contains("共修20"));
        assertNotNull(EventBus.getDefault().getStickyEvent(GroupEvent.class));

        search.findViewById(R.id.search_person).performClick();
        // The people list view exists only after the tab switch, so the test waits for it before
        // searching.
        TestApp.waitUntil(() -> search.findViewById(R.id.follow_listview) != null);
        searchFor("同修");
        TestApp.waitUntil(() -> shown(search, R.id.follow_nickname).size() == 1);
        assertEquals("同修", ((TextView) shown(search, R.id.follow_nickname).get(0)).getText().toString());
        shown(search, R.id.follow_btn).get(0).performClick();
        // The friend's id is looked up by nickname, and the store is polled until the follow is
        // recorded.
        long friend = GroupKit.user(server, "同修");
        TestApp.waitUntil(() -> server.store().follows(me, friend));
    }

    @Test
    public void aPullFromTheBottomAppendsTheNextPageOfFoundGroups() throws Exception {
        for (int i = 1; i <= 21; i++) {
            GroupKit.group(server, "组长", "共修" + i, "2");
        }
        PullToRefreshListView pull = search.findViewById(R.id.together_listview);
        ListView list = pull.getRefreshableView();
        searchFor("共修");
        TestApp.waitUntil(() -> shown(search, R.id.group_name).size() > 0
                && "共修21".equals(((TextView) shown(search, R.id.group_name).get(0)).getText().toString()));
        // Subtracting 2 takes off the list's header and footer. 共修21 first with twenty rows means
        // page one is the newest twenty.
        assertEquals(20, list.getCount() - 2);
        TestApp.pullAtEnd(pull, list);
        TestApp.waitUntil(() -> list.getCount() - 2 == 21);
        // With one header at adapter position 0 and rows newest first, position 21 is the oldest
        // group, 共修1, which only the second page brings.
        assertEquals("共修1", ((TextView) list.getAdapter().getView(21, null, list).findViewById(R.id.group_name)).getText().toString());
    }

    @Test
    public void aGroupSearchAnsweredAfterSwitchingToPeopleFillsTheGroupTab() throws Exception {
        GroupKit.group(server, "组长", "心经共修", "2");
        GroupKit.group(server, "组长", "大悲咒小组", "1");
        searchFor("心经");
        // The tab is switched before the group answer arrives, and that answer must still fill the
        // group list with its one match.
        search.findViewById(R.id.search_person).performClick();
        ListView groups = ((PullToRefreshListView) search.findViewById(R.id.together_listview)).getRefreshableView();
        TestApp.waitUntil(() -> groups.getCount() - 2 == 1);
    }

    @Test
    public void cancelClearsTheSearch() throws Exception {
        GroupKit.group(server, "组长", "心经共修", "2");
        GroupKit.group(server, "组长", "大悲咒小组", "1");
        searchFor("心经");
        TestApp.waitUntil(() -> shown(search, R.id.group_name).size() == 1);
        // Cancel empties the keyword, and the group list returns to both groups unfiltered.
        search.findViewById(R.id.search_cancle).performClick();
        assertEquals("", search.getKeyWord());
        TestApp.waitUntil(() -> shown(search, R.id.group_name).size() == 2);
    }

    /** From the search screen to the creation screen, with its spell list emptied of picks. */
    private ActivityController<CreatGroupActivity> creation() throws Exception {
        search.findViewById(R.id.create_group_btn).performClick();
        Intent intent = TestApp.nextStartedActivity();
        assertEquals(CreatGroupActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is only recorded, so the test builds the next activity from it,
        // marking it foreground first.
        TestApp.inForeground(CreatGroupActivity.class);
        return Robolectric.buildActivity(CreatGroupActivity.class, intent).setup();
    }

    /** Picks the catalogue spell of that name in the spell list that add_spell opens. */
    private void pickSpell(CreatGroupActivity create, String name) throws Exception {
        create.findViewById(R.id.add_spell).performClick();
        Intent pickSpell = TestApp.nextStartedActivity();
        assertEquals(CreateSpellListActivity.class.getName(), pickSpell.getComponent().getClassName());
        TestApp.inForeground(CreateSpellListActivity.class);
        CreateSpellListActivity spells = Robolectric.buildActivity(CreateSpellListActivity.class, pickSpell).setup().get();
        // More than one name row shows that the catalogue has loaded before the rows are matched.
        TestApp.waitUntil(() -> shown(spells, R.id.seach_spell_name).size() > 1);
        List<View> names = shown(spells, R.id.seach_spell_name);
        // Names and add buttons come back in the same view order, so index i of one is row i of
        // the other; each row whose name matches is clicked.
        for (int i = 0; i < names.size(); i++) {
            if (((TextView) names.get(i)).getText().toString().equals(name)) {
                shown(spells, R.id.seach_addspell).get(i).performClick();
            }
        }
        // A pick finishes the spell list, which hands control back to the creation screen.
        TestApp.waitUntil(() -> spells.isFinishing());
        TestApp.inForeground(CreatGroupActivity.class);
    }

    @Test
    public void theSpellListsFailedPullsEndAndAPageMoreKeepsTheRowsTheFilterSees() throws Exception {
        TestApp.inForeground(CreateSpellListActivity.class);
        CreateSpellListActivity spells = Robolectric.buildActivity(CreateSpellListActivity.class).setup().get();
        PullToRefreshListView pull = spells.findViewById(R.id.homework_spell_listview);
        ListView list = pull.getRefreshableView();
        // The first page is complete when there is one row for every spell in the store.
        TestApp.waitUntil(() -> list.getCount() - 2 == server.store().spells().size());
        TestApp.failBothPulls(server, pull, list);
        TestApp.pullAtEnd(pull, list);
        // A hidden footer means the last pull has ended.
        TestApp.waitUntil(() -> !pull.isShownFooter());
        ((EditText) spells.findViewById(R.id.spell_seach_et)).setText("心经");
        // After the extra page, filtering by 心经 must leave exactly one row.
        assertEquals(1, list.getCount() - 2);
    }

    private String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void aGroupIsCreatedWithACoverAndASpellPickedAndAddedToMine() throws Exception {
        ActivityController<CreatGroupActivity> controller = creation();
        CreatGroupActivity create = controller.get();
        GroupKit.pickCover(create);
        assertEquals(View.VISIBLE, create.findViewById(R.id.group_pic).getVisibility());
        pickSpell(create, "心经");
        // Picking also records the spell in my spells on the server.
        assertEquals(2L, server.store().userSpellsOf(me).get(0).spell_id);
        // Pause and resume make the screen rebuild its picked-spell rows.
        controller.pause().resume();
        TestApp.waitUntil(() -> shown(create, R.id.seach_spell_name).size() == 1);
        assertEquals("心经", ((TextView) shown(create, R.id.seach_spell_name).get(0)).getText().toString());
        ((EditText) create.findViewById(R.id.edit_groupname)).setText("心经共修");
        ((EditText) create.findViewById(R.id.edit_desc)).setText("一起念诵精进");
        create.findViewById(R.id.create_txt).performClick();
        TestApp.waitUntil(() -> create.isFinishing());
        assertEquals("小组创建成功", toast());
        String mine = GroupKit.call(server, me, "api_user_group", "");
        // The new group shows up in my groups with its name, and the upload text marks the cover
        // that was sent.
        assertTrue(mine.contains("\"group_name\":\"心经共修\""));
        assertTrue(mine.contains("upload"));
        assertNotNull(EventBus.getDefault().getStickyEvent(GroupEvent.class));
        // A successful creation leaves no picks behind for the next creation.
        assertTrue(Constant.addSpellList.isEmpty());
    }

    @Test
    public void aSpellPickedTwiceIsDeletedWhole() throws Exception {
        ActivityController<CreatGroupActivity> controller = creation();
        CreatGroupActivity create = controller.get();
        pickSpell(create, "往生咒");
        // Deleted from my spells (on the home tab), it is added again when picked again.
        server.store().userSpellsOf(me).get(0).deleted = true;
        pickSpell(create, "往生咒");
        controller.pause().resume();
        // The spell picked twice shows two rows; deleting one of them must clear every pick of it
        // from addSpellList.
        TestApp.waitUntil(() -> shown(create, R.id.delete_spell).size() == 2);
        shown(create, R.id.delete_spell).get(0).performClick();
        assertTrue(Constant.addSpellList.isEmpty());
    }

    @Test
    public void aCoverThatCannotBeSavedLeavesTheGroupWithoutOne() throws Exception {
        // path is static, so it is read by reflection with null as the instance, and the cover's
        // file name is appended to it.
        Field path = CreatGroupActivity.class.getDeclaredField("path");
        path.setAccessible(true);
        File cover = new File(path.get(null) + "grouphead.jpg");
        // A directory with a child at the cover's path stops the cover from being written as a
        // file, so saving the picked cover fails.
        File inTheWay = new File(cover, "in-the-way");
        try {
            cover.delete();
            inTheWay.mkdirs();
            CreatGroupActivity create = creation().get();
            GroupKit.pickCover(create);
            pickSpell(create, "心经");
            ((EditText) create.findViewById(R.id.edit_groupname)).setText("心经共修");
            ((EditText) create.findViewById(R.id.edit_desc)).setText("一起念诵精进");
            create.findViewById(R.id.create_txt).performClick();
            TestApp.waitUntil(() -> create.isFinishing());
            // The group is still created, but its entry carries no uploaded cover.
            assertFalse(GroupKit.call(server, me, "api_user_group", "").contains("upload"));
        } finally {
            // The inner directory is removed first, since a directory that is not empty cannot be
            // deleted.
            inTheWay.delete();
            cover.delete();
        }
    }

    @Test
    public void creationChecksNameDescriptionAndAtMostThreeSpells() throws Exception {
        ActivityController<CreatGroupActivity> controller = creation();
        CreatGroupActivity create = controller.get();
        for (String name : new String[] {"心经", "大悲咒", "往生咒"}) {
            pickSpell(create, name);
        }
        controller.pause().resume();
        TestApp.waitUntil(() -> shown(create, R.id.delete_spell).size() == 3);
        // A fourth pick is refused with a toast, and no activity is started.
        create.findViewById(R.id.add_spell).performClick();
        assertEquals("请选择1至3项功课", toast());
        assertNull(org.robolectric.Shadows.shadowOf(create).getNextStartedActivity());
        shown(create, R.id.delete_spell).get(2).performClick();
        // Deleting the third row leaves two picks.
        assertEquals(2, Constant.addSpellList.size());

        ((EditText) create.findViewById(R.id.edit_groupname)).setText("心");
        ((EditText) create.findViewById(R.id.edit_desc)).setText("一起念诵精进");
        // A one-character name is rejected with a dialog.
        create.findViewById(R.id.create_txt).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) create.findViewById(R.id.edit_groupname)).setText("心经共修");
        ((EditText) create.findViewById(R.id.edit_desc)).setText("一起念");
        // A description that is too short is rejected too.
        create.findViewById(R.id.create_txt).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The sleep and the idle give any request time to go out, so no api_group_create in the
        // server log means none was sent.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(server.log().toString().contains("api_group_create"));
        assertFalse(create.isFinishing());
    }

    /** Waits for the first page of the list, then a pull at its end fails and the next one loads. */
    private void morePagesAfterAFailedPull(int id) throws Exception {
        TestApp.waitUntil(() -> search.findViewById(id) != null);
        PullToRefreshListView pull = search.findViewById(id);
        ListView list = pull.getRefreshableView();
        TestApp.waitUntil(() -> list.getCount() - 2 == 20);
        // The first pull runs inside whileDown and fails; the pull after it must still load the
        // twenty-first row.
        TestApp.whileDown(server, () -> TestApp.pullAtEnd(pull, list));
        TestApp.pullAtEnd(pull, list);
        TestApp.waitUntil(() -> list.getCount() - 2 == 21);
    }

    @Test
    public void aPullThatFailedLetsTheNextPullLoadThePage() throws Exception {
        for (int i = 1; i <= 21; i++) {
            GroupKit.group(server, "组长", "共修" + i, "2");
            GroupKit.user(server, "共修者" + i);
        }
        // Settling lets the stores and any pending work finish before the search starts.
        TestApp.settle();
        searchFor("共修");
        morePagesAfterAFailedPull(R.id.together_listview);
        search.findViewById(R.id.search_person).performClick();
        // The same check runs on the people tab, whose list is only built after the switch.
        morePagesAfterAFailedPull(R.id.follow_listview);
    }

    @Test
    public void theGroupTabShownAgainWhileItsNextPageIsOnItsWayHoldsPageOne() throws Exception {
        for (int i = 1; i <= 21; i++) {
            GroupKit.group(server, "组长", "共修" + i, "2");
        }
        TestApp.settle();
        searchFor("共修");
        PullToRefreshListView pull = search.findViewById(R.id.together_listview);
        ListView list = pull.getRefreshableView();
        TestApp.waitUntil(() -> list.getCount() - 2 == 20);
        // The pull for page two is left in flight while the tabs switch away and back.
        TestApp.pullAtEnd(pull, list);
        search.findViewById(R.id.search_person).performClick();
        search.findViewById(R.id.search_group).performClick();
        TestApp.settle();
        TestApp.waitUntil(() -> list.getCount() - 2 == 20);
        TestApp.settle();
        // After everything has settled, the group list must still hold page one's twenty rows, not
        // twenty-one.
        assertEquals(20, list.getCount() - 2);
    }

    @Test
    public void thePeopleFoundHoldPageOneAfterAReturnWhileTheirNextPageIsOnItsWay() throws Exception {
        for (int i = 1; i <= 21; i++) {
            GroupKit.user(server, "共修者" + i);
        }
        TestApp.settle();
        // The screen is rebuilt through its controller so that it can be paused and resumed.
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        search = screen.get();
        searchFor("共修");
        TestApp.settle();
        search.findViewById(R.id.search_person).performClick();
        TestApp.waitUntil(() -> search.findViewById(R.id.follow_listview) != null);
        PullToRefreshListView pull = search.findViewById(R.id.follow_listview);
        ListView list = pull.getRefreshableView();
        TestApp.waitUntil(() -> list.getCount() - 2 == 20);
        TestApp.pullAtEnd(pull, list);
        // The pause and resume happen while page two of the people list is on its way.
        screen.pause().resume();
        TestApp.settle();
        TestApp.waitUntil(() -> list.getCount() - 2 == 20);
        TestApp.settle();
        assertEquals(20, list.getCount() - 2);
        // No dialog may still be showing once the list has settled back on page one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
