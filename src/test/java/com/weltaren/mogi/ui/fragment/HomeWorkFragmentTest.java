/*
 * Robolectric tests of the home tab on the main screen, run against a stub server: the list of the
 * user's spells, adding and removing from the catalogue, retries after failures, drag sorting,
 * swipe deletion, count reports and paging by pull. setUp seeds spell 1 (greatCompassion) and then
 * spell 2 (heartSutra), syncs and builds the main screen, so the newer 心经 is the first row. Rows
 * are read through the adapter with an offset of two headers, and each row text reads name, today,
 * total and a last number. Touch helpers send events to the pull-to-refresh wrapper in list
 * coordinates, and count dialogs are filled by calling their keyboard listener directly.
 */
package com.weltaren.mogi.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.framework.view.dialog.LeadDialog;
import com.weltaren.framework.view.dialog.SystomDialog;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshDragListView;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.model.UserSpellDao;
import com.weltaren.mogi.ui.activity.CountNumActivity;
import com.weltaren.mogi.ui.activity.HomeWorkSpellListActivity;
import com.weltaren.mogi.ui.activity.MainFMActivity;
import com.weltaren.mogi.ui.activity.TaskCountNumAnimActivity;
import com.weltaren.mogi.ui.activity.TaskDetailActivity;
import com.weltaren.stubserver.Store;
import com.weltaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 10 to 15: my homework tab on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWorkFragmentTest {
    private StubServer server;
    private long userId;
    /**
     * User spell ids from setUp; heartSutra is created second and so is listed first.
     */
    private long heartSutra, greatCompassion;
    /**
     * Rebuilt by tests that add spells after setUp, so that the home list loads the new ones.
     */
    private MainFMActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        userId = TestApp.signIn(server, "行者");
        greatCompassion = server.store().addUserSpell(userId, 1);
        heartSutra = server.store().addUserSpell(userId, 2);
        // Syncing before the main screen is built makes the first list already hold both spells.
        TestApp.sync();
        TestApp.inForeground(MainFMActivity.class);
        main = Robolectric.buildActivity(MainFMActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.stop(server);
    }

    private ListView list() {
        return ((PullToRefreshDragListView) main.findViewById(R.id.drag_listview)).getRefreshableView();
    }

    /**
     * Counts items without the list's headers; the cast fails if the list has no headers.
     */
    private static int items(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The texts of the home row for item i (headers not counted). */
    private String row(int i) {
        // Item i sits at adapter position i + 2, under the two headers; a fresh row is built, so
        // it works even off screen.
        View row = list().getAdapter().getView(i + 2, null, list());
        return text(row, R.id.tasc_item_spellname) + "|" + text(row, R.id.today_task_read_num) + "|"
                + text(row, R.id.task_read_total) + "|" + text(row, R.id.task_event_total_num);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        TestApp.waitUntil(condition);
    }

    @Test
    public void theTabListsMySyncedSpellsNewestFirstAndARowOpensItsDetail() throws Exception {
        // A lead dialog shows on this first visit, and the assertion after it expects the
        // HOMEWORK_LEAD preference to be false.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LeadDialog);
        assertFalse(FamenApplication.getBooleaPref(Constant.HOMEWORK_LEAD));
        assertEquals("(2)", text(main.findViewById(android.R.id.content), R.id.my_total_homework));
        assertEquals(2, items(list()));
        assertEquals("心经|0|0|1", row(0));
        assertEquals("大悲咒|0|0|1", row(1));

        // List position 3 is item 1, the older 大悲咒, so its id and position 3 are what the detail
        // receives.
        list().performItemClick(null, 3, 3);
        Intent detail = TestApp.nextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(greatCompassion, detail.getLongExtra(Constant.US_ID, 0));
        assertEquals(3, detail.getIntExtra(Constant.US_POSITION, 0));
    }

    /** Opens the catalogue through the home header's add button. */
    private HomeWorkSpellListActivity openCatalogue() throws Exception {
        // Adapter position 1 is the second header, which holds the add button.
        list().getAdapter().getView(1, null, list()).findViewById(R.id.add_onlession).performClick();
        Intent intent = TestApp.nextStartedActivity();
        assertEquals(HomeWorkSpellListActivity.class.getName(), intent.getComponent().getClassName());
        TestApp.inForeground(HomeWorkSpellListActivity.class);
        return Robolectric.buildActivity(HomeWorkSpellListActivity.class, intent).setup().get();
    }

    private static ListView catalogueOf(HomeWorkSpellListActivity spells) {
        return ((PullToRefreshListView) spells.findViewById(R.id.homework_spell_listview)).getRefreshableView();
    }

    /** Adds the spell the keyword finds through the home header's add button and the catalogue. */
    private void addFromCatalogue(String keyword, final int items) throws Exception {
        HomeWorkSpellListActivity spells = openCatalogue();
        ((TextView) spells.findViewById(R.id.spell_seach_et)).setText(keyword);
        spells.findViewById(R.id.seach_spell_iv).performClick();
        final ListView catalogue = catalogueOf(spells);
        // The search must narrow the catalogue to exactly one item before the add button is
        // tapped.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(catalogue) == 1;
            }
        });
        // Position 1 of the catalogue is its first item, under one header.
        catalogue.getAdapter().getView(1, null, catalogue).findViewById(R.id.seach_addspell).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the home list holds the expected number of items, which shows the
                // added spell reached the home tab.
                return items(list()) == items;
            }
        });
        TestApp.inForeground(MainFMActivity.class);
    }

    @Test
    public void aSpellAddedFromTheCatalogueJoinsTheTab() throws Exception {
        // The keyword finds 往生咒, which joins as the newest and so the first row.
        addFromCatalogue("往生", 3);
        assertEquals("往生咒|0|0|1", row(0));
        assertEquals(3, server.store().userSpellsOf(userId).size());
        assertEquals("(3)", text(main.findViewById(android.R.id.content), R.id.my_total_homework));
    }

    @Test
    public void aSecondTapInTheCatalogueRemovesTheSpellTapped() throws Exception {
        final ListView catalogue = catalogueOf(openCatalogue());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(catalogue) > 0;
            }
        });
        // Adds 往生咒, then 药师咒, then taps 往生咒 again, which removes it: 3, 4, then back to 3 spells.
        tapInCatalogue(catalogue, "往生咒", 3);
        tapInCatalogue(catalogue, "药师咒", 4);
        tapInCatalogue(catalogue, "往生咒", 3);

        assertEquals("删除成功", toastText());
        List<Store.UserSpell> mine = server.store().userSpellsOf(userId);
        // The first user spell in the store afterwards has spell id 9.
        assertEquals(9, mine.get(0).spell_id);
        assertEquals(3, mine.size());
    }

    /** Taps the add button of the catalogue row named name and waits until I have that many spells. */
    private void tapInCatalogue(ListView catalogue, String name, final int spells) throws Exception {
        // Catalogue items sit at positions 1 to items(catalogue), after the one header; every row
        // with that name is tapped.
        for (int i = 1; i <= items(catalogue); i++) {
            View row = catalogue.getAdapter().getView(i, null, catalogue);
            if (text(row, R.id.seach_spell_name).equals(name)) {
                row.findViewById(R.id.seach_addspell).performClick();
            }
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done when the store holds that many spells and a dialog has been shown and is no
                // longer showing.
                return server.store().userSpellsOf(userId).size() == spells && ShadowDialog.getLatestDialog() != null
                        && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    /** The catalogue, opened from the home header, once it shows its first page. */
    private ListView shownCatalogue() throws Exception {
        final ListView catalogue = catalogueOf(openCatalogue());
        waitFor(() -> items(catalogue) > 0);
        return catalogue;
    }

    /** Taps the catalogue rows named while the server is down, each until the app's failure dialog shows. */
    private void tapWhileDown(ListView catalogue, String... names) throws Exception {
        // Every tap inside fails; the server is brought back up only after the last name.
        server.setDown(true);
        for (String name : names) {
            for (int i = 1; i <= items(catalogue); i++) {
                View row = catalogue.getAdapter().getView(i, null, catalogue);
                if (text(row, R.id.seach_spell_name).equals(name)) {
                    row.findViewById(R.id.seach_addspell).performClick();
                }
            }
            // Waits for the failure dialog and dismisses it before the next name is tapped.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof SystomDialog);
            ShadowDialog.getLatestDialog().dismiss();
        }
        server.setDown(false);
    }

    @Test
    public void anAddThatFailsInTheCatalogueCanBeTriedAgain() throws Exception {
        ListView catalogue = shownCatalogue();
        tapWhileDown(catalogue, "往生咒", "阿弥陀佛圣号");
        // Both failed adds can be made again once the server is back: 3 and then 4 spells.
        tapInCatalogue(catalogue, "往生咒", 3);
        tapInCatalogue(catalogue, "阿弥陀佛圣号", 4);
    }

    @Test
    public void aRemovalThatFailsInTheCatalogueCanBeTriedAgain() throws Exception {
        ListView catalogue = shownCatalogue();
        tapInCatalogue(catalogue, "往生咒", 3);
        tapInCatalogue(catalogue, "阿弥陀佛圣号", 4);
        tapWhileDown(catalogue, "往生咒", "阿弥陀佛圣号");
        tapInCatalogue(catalogue, "往生咒", 3);
        // After both failed removals, a second try removes each, from 4 spells down to 2.
        tapInCatalogue(catalogue, "阿弥陀佛圣号", 2);
    }

    /** A touch event sent to the list's pull-to-refresh view at (x, y) in list coordinates. */
    private void touch(int action, float x, float y) {
        View pull = main.findViewById(R.id.drag_listview);
        long now = SystemClock.uptimeMillis();
        // list().getTop() is added because the event goes to the wrapper, where the list sits that
        // far down.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y + list().getTop(), 0);
        pull.dispatchTouchEvent(e);
        e.recycle();
    }

    private float middleOf(int item) {
        // Turns an item into a child index: two headers, minus the first visible position, so it
        // still works after scrolling.
        View row = list().getChildAt(item + 2 - list().getFirstVisiblePosition());
        return (row.getTop() + row.getBottom()) / 2f;
    }

    /** Types digits on the count dialog's own keyboard and presses its submit key (-3). */
    private void typeOnKeyboard(Dialog dialog, String digits) throws Exception {
        // getOnKeyboardActionListener is not public, so reflection fetches it to call onKey
        // directly without laying out keys.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) listener.invoke(dialog.findViewById(R.id.keyboard_view2));
        for (char c : digits.toCharArray()) {
            // Each character's own char value serves as its key code.
            keys.onKey(c, new int[]{c});
        }
        // KEYCODE_CANCEL submits; it is sent even for empty digits, which
        // aBlankCountClosesTheDialogWithoutARequest relies on.
        keys.onKey(Keyboard.KEYCODE_CANCEL, null);
    }

    private Store.Log lastLog() {
        List<Store.Log> logs = server.store().logs();
        // Returns null when the store has no logs, which
        // aReportTheServerRefusesShowsTheFailureText asserts.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1);
    }

    /** Drags item from onto the place of item to, then taps sort_task and waits for its toast. */
    private void dragAndSort(int from, int to) throws Exception {
        float x = list().getWidth() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, middleOf(from));
        // Holding still for the long-press timeout plus 50ms lets the list start a drag before the
        // move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(MotionEvent.ACTION_MOVE, x, middleOf(to));
        touch(MotionEvent.ACTION_UP, x, middleOf(to));
        // A finished drag shows the sort button, which saves the new order.
        assertEquals(View.VISIBLE, main.findViewById(R.id.sort_task).getVisibility());
        main.findViewById(R.id.sort_task).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
    }

    @Test
    public void aDraggedRowsNewOrderIsSavedOnTheServer() throws Exception {
        // Dragging 心经 onto 大悲咒 swaps the two rows.
        dragAndSort(0, 1);
        assertEquals("大悲咒|0|0|1", row(0));
        View sort = main.findViewById(R.id.sort_task);
        assertEquals(FamenApplication.getPref(Constant.FMLANG_SortSpell_Success, ""), toastText());
        // After the swap, 心经, now last, has display_order 0 on the server, within a tolerance of
        // 0.001.
        assertEquals(0f, server.store().userSpell(heartSutra).display_order, 0.001);
        assertEquals(View.GONE, sort.getVisibility());
        // The local database, ordered by display order descending, also puts 大悲咒 first.
        assertEquals("大悲咒", FamenApplication.getDaoSession().getUserSpellDao().queryBuilder()
                .orderDesc(UserSpellDao.Properties.Display_order).list().get(0).getSpell_name());
    }

    @Test
    public void aRowDraggedUpKeepsItsPlaceOnTheServer() throws Exception {
        long rebirth = server.store().addUserSpell(userId, 3);
        TestApp.sync();
        main = Robolectric.buildActivity(MainFMActivity.class).setup().get();
        // Scrolling 200px first makes middleOf use a first visible position other than 0.
        list().scrollListBy(200);
        // Rows start as 往生咒, 心经, 大悲咒; moving item 2 up onto item 1 gives 往生咒, 大悲咒, 心经, the order
        // checked on the server.
        dragAndSort(2, 1);

        assertEquals("大悲咒|0|0|1", row(1));
        List<Store.UserSpell> order = server.store().userSpellsOf(userId);
        assertEquals(rebirth, order.get(0).us_id);
        assertEquals(greatCompassion, order.get(1).us_id);
        assertEquals(heartSutra, order.get(2).us_id);
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void aSwipedRowIsDeleted() throws Exception {
        float y = middleOf(0);
        // Swipes the first row from 10px short of the right edge to 10px from the left.
        touch(MotionEvent.ACTION_DOWN, list().getWidth() - 10, y);
        touch(MotionEvent.ACTION_MOVE, list().getWidth() / 2f, y);
        touch(MotionEvent.ACTION_MOVE, 10, y);
        touch(MotionEvent.ACTION_UP, 10, y);
        View row = list().getChildAt(2);
        // The row's first child scrolled right shows that its delete button was revealed.
        assertTrue(((ViewGroup) row).getChildAt(0).getScrollX() > 0);

        row.findViewById(R.id.delete_spell).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.quit_event).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(list()) == 1;
            }
        });
        assertEquals("大悲咒|0|0|1", row(0));
        // The server marks the user spell deleted, and the tab's count drops to one.
        assertTrue(server.store().userSpell(heartSutra).deleted);
        assertEquals("(1)", text(main.findViewById(android.R.id.content), R.id.my_total_homework));
    }

    /** Reports n from the latest count dialog and returns the animation screen it starts. */
    private TaskCountNumAnimActivity report(String n) throws Exception {
        typeOnKeyboard(ShadowDialog.getLatestDialog(), n);
        // Submitting a count starts the animation screen, built here from the intent that was
        // started.
        Intent anim = TestApp.nextStartedActivity();
        return Robolectric.buildActivity(TaskCountNumAnimActivity.class, anim).setup().get();
    }

    @Test
    public void aCountFromARowIsRecorded() throws Exception {
        // Child 2 is the first row, 心经, just under the two headers.
        list().getChildAt(2).findViewById(R.id.but_set_num).performClick();
        TaskCountNumAnimActivity anim = report("108");

        assertEquals("行者 完成", text(anim.findViewById(android.R.id.content), R.id.task_back_nickname));
        // The report is stored as a log of 108 on 心经, and only that row's today and total change.
        assertEquals(108, lastLog().read_total);
        assertEquals(heartSutra, lastLog().us_id);
        assertEquals("心经|108|108|1", row(0));
        assertEquals("大悲咒|0|0|1", row(1));
    }

    @Test
    public void aCountFromTheBallIsRecordedOnItsRow() throws Exception {
        addFromCatalogue("往生", 3);
        main.findViewById(R.id.float_img).performClick();
        // The floating ball opens a dialog that lists the three spells.
        ListView spells = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.countnum_listview);
        for (int i = 0; i < 3; i++) {
            View spell = spells.getAdapter().getView(i, null, spells);
            // Only the row named 心经 is tapped, so the count of 7 goes to 心经 although 往生咒 is first.
            if (text(spell, R.id.menu_item_text).equals("心经")) {
                spell.findViewById(R.id.menu_item_image).performClick();
            }
        }
        report("7");

        assertEquals(heartSutra, lastLog().us_id);
        assertEquals("往生咒|0|0|1", row(0));
        assertEquals("心经|7|7|1", row(1));
    }

    @Test
    public void aTappedCountIsReportedFromTheCounter() throws Exception {
        main.findViewById(R.id.float_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.number_counter).findViewById(R.id.menu_item_image).performClick();
        Intent intent = TestApp.nextStartedActivity();
        TestApp.inForeground(CountNumActivity.class);
        CountNumActivity counter = Robolectric.buildActivity(CountNumActivity.class, intent).setup().get();
        TextView count = (TextView) counter.findViewById(R.id.count_num_text);
        // Each tap on the count text adds one, so three taps show "3".
        for (int i = 0; i < 3; i++) {
            count.performClick();
        }
        assertEquals("3", count.getText().toString());

        counter.findViewById(R.id.count_num_ac).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The report dialog opens filled with the counter's 3.
        assertEquals("3", ((TextView) dialog.findViewById(R.id.edit)).getText().toString());
        dialog.findViewById(R.id.clickbtn).performClick();
        TestApp.nextStartedActivity();

        assertEquals(3, lastLog().read_total);
        assertEquals(heartSutra, lastLog().us_id);
        // After the report the counter drops back to 0 and its report button is hidden.
        assertEquals("0", count.getText().toString());
        assertEquals(View.GONE, counter.findViewById(R.id.count_num_ac).getVisibility());
        // The count is logged on 心经, the first row.
        assertEquals("心经|3|3|1", row(0));
    }

    @Test
    public void aBlankCountClosesTheDialogWithoutARequest() throws Exception {
        list().getChildAt(2).findViewById(R.id.but_set_num).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty digits followed by submit close the dialog, and no api_userspell_addlog request
        // reaches the server.
        typeOnKeyboard(dialog, "");
        assertFalse(dialog.isShowing());
        assertFalse(server.log().toString().contains("api_userspell_addlog"));
    }

    @Test
    public void aReportTheServerRefusesShowsTheFailureText() throws Exception {
        // A deleted user spell makes the server refuse the log.
        server.store().userSpell(heartSutra).deleted = true;
        list().getChildAt(2).findViewById(R.id.but_set_num).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        typeOnKeyboard(dialog, "5");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(FamenApplication.getPref(Constant.FMLANG_operate_failed, ""), toastText());
        // On refusal the dialog stays open with the failure text, and no log is stored.
        assertTrue(dialog.isShowing());
        assertNull(lastLog());
    }

    @Test
    public void aPullFromTheTopReloadsPageOneAndOneFromTheBottomAddsTheNext() throws Exception {
        // Spells 3 to 11 add nine to the two from setUp, 11 in all, one more than the ten on a
        // page.
        for (long spell = 3; spell <= 11; spell++) {
            server.store().addUserSpell(userId, spell);
        }
        TestApp.sync();
        main = Robolectric.buildActivity(MainFMActivity.class).setup().get();
        assertEquals(10, items(list()));

        // Pulling up from the end loads the next page, which holds the oldest spell, 大悲咒, as item
        // 10.
        pull(-1);
        assertEquals(11, items(list()));
        assertEquals("大悲咒|0|0|1", row(10));

        // Pulling down from the top reloads page one, back to ten items.
        pull(1);
        assertEquals(10, items(list()));
    }

    /** Scrolls the list to its top (1) or end (-1) and pulls on from there. */
    private void pull(int direction) {
        // Scrolls 200px a step toward the top for 1 or the end for -1, at most 20 steps, until the
        // list can go no further.
        for (int i = 0; i < 20 && list().canScrollList(-direction); i++) {
            list().scrollListBy(-200 * direction);
        }
        // A pull goes 300px past that edge: down for 1, up for -1.
        float dy = 300 * direction;
        float x = list().getWidth() / 2f, y = list().getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x, y + dy);
        touch(MotionEvent.ACTION_UP, x, y + dy);
    }
}
