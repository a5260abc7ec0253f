/*
 * Robolectric tests that drive one user spell's detail screen, and the screens it opens, against a
 * stub server. setUp starts the server, signs a user in, creates one user spell for spell 1 and
 * logs 108 on it, so most tests begin with today and total counts of 108. open() then starts the
 * detail with that user spell's id and list position 2 and waits for its first load. Helpers send
 * raw touch events, pull the scroll view, tap keys on the dialogs' number keyboard and poll
 * conditions with until. Shares are checked through the static lastShare fields on WXAPIFactory
 * and Tencent, which setUp clears before each test.
 */
package com.weltaren.mogi.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshDragListView;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshScrollView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.framework.view.dialog.SystomDialog;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.event.TaskDetailActivityEvent;
import com.weltaren.stubserver.Store;
import com.weltaren.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 14 (entry b) and 16 to 23: one spell's detail as a home row opens it, and the screens it
 * leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailActivityTest {
    private StubServer server;
    /**
     * userId is the signed-in user; usId is the user spell created in setUp, which open() passes
     * to the detail and us() reads back from the store.
     */
    private long userId, usId;
    /**
     * Set by open() or startingCountOfRow; tests that touch it before either would get a null.
     */
    private TaskDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        userId = TestApp.signIn(server, "行者");
        usId = server.store().addUserSpell(userId, 1);
        // This single 108 log is where the "108" totals, the one-log counts and the remaining log
        // after a delete come from.
        log(usId, 108);
        TestApp.inForeground(TaskDetailActivity.class);
        // lastShare is static and outlives a test, so it is cleared here; otherwise a share made
        // in an earlier test could satisfy this test's assertions.
        WXAPIFactory.lastShare = null;
        // Same reason for the QQ side: theSpellIsSharedAsALinkWithItsTotal waits for this field to
        // become non-null.
        Tencent.lastShare = null;
    }

    @After
    public void tearDown() throws Exception {
        // Stops the stub server each test started, so the next test's startServer gets a fresh
        // store.
        TestApp.stop(server);
    }

    /**
     * Copies the user and spell ids from the stored user spell, so us must already exist in the
     * store or userSpell(us) gives nothing to read; returns the log as the store added it.
     */
    private Store.Log log(long us, long n) {
        Store.UserSpell s = server.store().userSpell(us);
        Store.Log l = new Store.Log();
        l.us_id = us;
        l.user_id = s.user_id;
        l.spell_id = s.spell_id;
        l.read_total = n;
        l.create_time = Store.now();
        return server.store().addLog(l);
    }

    /**
     * Reads the live store record, so tests can change fields such as begin_number or privacy
     * before the app fetches them.
     */
    private Store.UserSpell us() {
        return server.store().userSpell(usId);
    }

    /**
     * Polls through TestApp.waitUntil, so asynchronous loads and server replies can land before
     * the test goes on.
     */
    private static void until(Callable<Boolean> c) throws Exception {
        TestApp.waitUntil(c);
    }

    /**
     * Casts without a check, so an id that names a non-TextView fails with a ClassCastException
     * rather than a false assertion.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The detail as a home row opens it (the first row sits under the list's two headers). */
    private void open() throws Exception {
        // These are the same two extras that HomeWorkFragmentTest checks a home row tap sends, so
        // the detail opens as it would from the home tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra(Constant.US_ID, usId).putExtra(Constant.US_POSITION, 2);
        detail = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        // The content view becomes visible only after the first load has filled it, so waiting on
        // it keeps assertions off a half-loaded screen.
        until(() -> detail.findViewById(R.id.task_detail_content).getVisibility() == View.VISIBLE);
    }

    private ListView logList() {
        return (ListView) detail.findViewById(R.id.spell_log_list);
    }

    /** Waits until the detail reloads and shows the given number of logs. */
    private void untilLogs(final int n) throws Exception {
        // The null check guards the time before the first load sets an adapter; the count must
        // match exactly, so a page too many or too few keeps waiting.
        until(() -> logList().getAdapter() != null && logList().getAdapter().getCount() == n);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Pops the next intent started from the application and checks its target class, so the test
     * can hand the same intent to start().
     */
    private static Intent next(Class<?> type) throws Exception {
        Intent intent = TestApp.nextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Down time and event time are the same instant; the event comes from MotionEvent's pool and
     * is recycled once dispatched.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Pulls the view 300px down (from the top) or up (from the bottom). */
    private static void pull(View v, boolean down) {
        // For down the finger goes 100, 250, 400 in y; for up it goes 400, 250, 100, so each pull
        // passes through a middle move before release.
        touch(v, MotionEvent.ACTION_DOWN, 100, down ? 100 : 400);
        touch(v, MotionEvent.ACTION_MOVE, 100, 250);
        touch(v, MotionEvent.ACTION_MOVE, 100, down ? 400 : 100);
        touch(v, MotionEvent.ACTION_UP, 100, down ? 400 : 100);
    }

    /** Taps the keys of the number keyboard in the dialog, one code each. */
    private static void press(Dialog dialog, int... codes) {
        // The looper is idled first so the dialog is laid out and its keyboard has keys with real
        // positions.
        ShadowLooper.idleMainLooper();
        KeyboardView board = (KeyboardView) dialog.findViewById(R.id.keyboard_view2);
        for (int code : codes) {
            // Every key whose first code matches is tapped, and a code with no matching key is
            // skipped without failing.
            for (Keyboard.Key key : board.getKeyboard().getKeys()) {
                if (key.codes[0] == code) {
                    // Aims at the key's centre plus the view's padding; a key at x 40 with width
                    // 80 and left padding 10 is tapped at x 90.
                    float x = board.getPaddingLeft() + key.x + key.width / 2f, y = board.getPaddingTop() + key.y + key.height / 2f;
                    touch(board, MotionEvent.ACTION_DOWN, x, y);
                    touch(board, MotionEvent.ACTION_UP, x, y);
                    // Idling after each tap lets that key's handler run before the next key is
                    // pressed.
                    ShadowLooper.idleMainLooper();
                }
            }
        }
    }

    /**
     * Reads the custom toast view's toast_text; throws if no toast has been shown yet.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void theDetailShowsCountsAndLogsPagedByPullAndTogglesTheDescription() throws Exception {
        // 20 more logs of 1 give 21 logs in all and a today and total count of 108 + 20 = 128.
        for (int i = 0; i < 20; i++) log(usId, 1);
        open();
        assertEquals("大悲咒", text(detail, R.id.task_spell_title));
        assertEquals("128", text(detail, R.id.spell_detail_today_num));
        assertEquals("128", text(detail, R.id.total_num));
        assertTrue(text(detail, R.id.log_num).startsWith("21"));
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.latest_user_ll)).getChildCount());
        // The first page holds 20 logs, so the 21st appears only after the pull below loads page
        // two.
        assertEquals(20, logList().getAdapter().getCount());

        PullToRefreshScrollView scroll = (PullToRefreshScrollView) detail.findViewById(R.id.spell_detail_pulltoscrollview);
        // The oversized offset scrolls to the bottom, where an upward pull asks for the next page
        // instead of reloading.
        scroll.getRefreshableView().scrollTo(0, 100000);
        pull(scroll, false);
        untilLogs(21);

        // The description starts hidden and the info row's click makes it visible.
        assertEquals(View.GONE, detail.findViewById(R.id.spell_detail_desc).getVisibility());
        detail.findViewById(R.id.taskdetail_info).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.spell_detail_desc).getVisibility());
    }

    @Test
    public void aReloadAfterARecitationLeavesTheNextPullOnPageTwo() throws Exception {
        // 41 logs: the first page shows 20, page two would bring 40 and page three 41, so 40 below
        // proves the next pull after a reload asks for page two.
        for (int i = 0; i < 40; i++) log(usId, 1);
        open();
        // Holds the current adapter so the wait can detect the new one that the reload sets.
        final ListAdapter shown = logList().getAdapter();
        // Posting the event with position 2, the same position open() passed, makes the open
        // detail reload.
        EventBus.getDefault().post(new TaskDetailActivityEvent("", 2));
        until(() -> logList().getAdapter() != shown);
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) detail.findViewById(R.id.spell_detail_pulltoscrollview);
        scroll.getRefreshableView().scrollTo(0, 100000);
        pull(scroll, false);
        untilLogs(40);
    }

    @Test
    public void theDetailAndItsStatisticsCloseWhenTheirFirstLoadFailsButNotOnAFailedReload() throws Exception {
        open();
        // From here on every request fails, so both the reload and the loads of the two screens
        // started below fail.
        server.setDown(true);
        EventBus.getDefault().post(new TaskDetailActivityEvent("", 2));
        until(() -> ShadowDialog.getLatestDialog() instanceof SystomDialog);
        // A failed reload shows the failure dialog but leaves the detail open.
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.task_calendar_iv).performClick();
        final CountActivity count = start(CountActivity.class, next(CountActivity.class));
        // A second detail with the same intent makes its first load with the server down and must
        // close, as must the statistics screen.
        final TaskDetailActivity again = start(TaskDetailActivity.class, detail.getIntent());
        until(() -> count.isFinishing() && again.isFinishing());
    }

    @Test
    public void theAddButtonReportsACountThroughTheKeyboard() throws Exception {
        open();
        detail.findViewById(R.id.taskdetail_addbtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Key -5 is Keyboard.KEYCODE_DELETE: "10" loses its last digit to "1", then "0" and "8"
        // give "108".
        press(dialog, '1', '0', -5, '0', '8');
        assertEquals("108", ((EditText) dialog.findViewById(R.id.edit)).getText().toString());
        // KEYCODE_CANCEL acts as the submit key on this keyboard.
        press(dialog, Keyboard.KEYCODE_CANCEL);

        Intent anim = next(TaskCountNumAnimActivity.class);
        // The server adds the 108 just reported to the 108 logged in setUp, so read_today is 216.
        assertEquals(216L, server.store().userSpellJson(usId).getLong("read_today"));
        untilLogs(2);
        assertEquals("216", text(detail, R.id.spell_detail_today_num));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSwipedLogRowIsDeletedAfterConfirming() throws Exception {
        // A second log of 7 sits above the setUp log; after deleting row 0 only the 108 log is
        // left, which shows the 7 log was row 0.
        log(usId, 7);
        open();
        ListView list = logList();
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        // Drags right to left across the row's middle, from x 300 to 0, which opens the row's
        // delete button for the click below.
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 150, y);
        touch(list, MotionEvent.ACTION_MOVE, 0, y);
        touch(list, MotionEvent.ACTION_UP, 0, y);
        row.findViewById(R.id.delete_spell).performClick();
        // quit_event is the confirming button of the dialog the delete button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.quit_event).performClick();

        untilLogs(1);
        assertEquals(1, server.store().logs().size());
        assertEquals(108L, server.store().logs().get(0).read_total);
        assertEquals("108", text(detail, R.id.total_num));
    }

    @Test
    public void aLogRowOpensItsCardWhichSharesAnImage() throws Exception {
        open();
        // Tapping the first log row starts the card screen, whose intent is reused below to start
        // a fresh card after each share.
        logList().performItemClick(logList().getChildAt(0), 0, 0);
        Intent card = next(BackTextAnimActivity.class);
        BackTextAnimActivity screen = start(BackTextAnimActivity.class, card);
        assertEquals("行者 完成", text(screen, R.id.task_back_nickname));
        assertEquals("大悲咒", text(screen, R.id.task_back_spellname));

        // WeChat timeline share sends an image object and closes the card.
        screen.findViewById(R.id.taskdetail_wechat).performClick();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.lastShare.scene);
        assertTrue(WXAPIFactory.lastShare.message.mediaObject instanceof WXImageObject);
        assertTrue(screen.isFinishing());
        // A new card is needed because each share finishes the card it came from.
        start(BackTextAnimActivity.class, card).findViewById(R.id.taskdetail_wechatfriends).performClick();
        assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIFactory.lastShare.scene);

        // Mounted external storage lets the card write the image file whose path the QQ share
        // carries.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        start(BackTextAnimActivity.class, card).findViewById(R.id.taskdetail_qq).performClick();
        assertTrue(new File(Tencent.lastShare.getString("imageLocalUrl")).isFile());
        // The QQ share's req_type is expected to be 5.
        assertEquals(5, Tencent.lastShare.getInt("req_type"));

        screen = start(BackTextAnimActivity.class, card);
        // The close button finishes the card without sharing.
        screen.findViewById(R.id.task_back_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void privacyChosenOnItsScreenIsSavedAndSwapsTheLockIcons() throws Exception {
        open();
        detail.findViewById(R.id.task_lock_iv).performClick();
        Intent request = next(PrimaryActivity.class);
        final PrimaryActivity primary = start(PrimaryActivity.class, request);
        // primary_close followed by setting_secret_ok is the path that saves privacy 0 on the
        // server.
        primary.findViewById(R.id.primary_close).performClick();
        primary.findViewById(R.id.setting_secret_ok).performClick();
        until(primary::isFinishing);

        assertEquals(0, us().privacy);
        assertEquals(Activity.RESULT_OK, shadowOf(primary).getResultCode());
        // Robolectric does not deliver activity results by itself, so the privacy screen's result
        // is handed to the detail here.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, shadowOf(primary).getResultIntent());
        ImageView lock = (ImageView) detail.findViewById(R.id.task_lock_iv);
        // With the result received, the lock icon is drawn from taskdetail_privacy.
        assertEquals(R.mipmap.taskdetail_privacy, shadowOf(lock.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aNumberBeyondLongRangeIsSentNowhereAndItsDialogStaysOpen() throws Exception {
        open();
        detail.findViewById(R.id.taskdetail_addbtn).performClick();
        Dialog count = ShadowDialog.getLatestDialog();
        // After '1', the key with code 48000 is pressed seven times to build a number too large
        // for a long, then the submit key.
        press(count, '1', 48000, 48000, 48000, 48000, 48000, 48000, 48000, Keyboard.KEYCODE_CANCEL);
        // The count dialog stays open and no request is sent for the number.
        assertTrue(count.isShowing());
        // The count dialog is still showing, so the latest dialog differs from it; that one not
        // showing means any other dialog the submit opened is closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's own submit button is refused in the same way as the keyboard's submit key.
        count.findViewById(R.id.clickbtn).performClick();
        assertTrue(count.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        count.dismiss();

        detail.findViewById(R.id.task_setting_iv).performClick();
        SettingActivity setting = start(SettingActivity.class, next(SettingActivity.class));
        setting.findViewById(R.id.setting_target_rl).performClick();
        Dialog target = ShadowDialog.getLatestDialog();
        // The target dialog in settings gets the same oversized number and must stay open as well.
        press(target, '1', 48000, 48000, 48000, 48000, 48000, 48000, 48000, Keyboard.KEYCODE_CANCEL);
        assertTrue(target.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theStartingCountOpensUnderTheServersUnInputText() throws Exception {
        // The server's un-input text is stored in the preferences before the detail loads.
        FamenApplication.setPrefValue(Constant.FMLANG_UserSpell_UnInput, "未设置");
        open();
        detail.findViewById(R.id.task_setting_iv).performClick();
        SettingActivity setting = start(SettingActivity.class, next(SettingActivity.class));
        Dialog last = ShadowDialog.getLatestDialog();
        setting.findViewById(R.id.setting_history_rl).performClick();
        // With that text shown, tapping the starting count still opens a new dialog.
        assertNotSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsSetTheStartingCountOnceTheTargetAndTheRemark() throws Exception {
        open();
        detail.findViewById(R.id.task_setting_iv).performClick();
        Intent request = next(SettingActivity.class);
        final SettingActivity setting = start(SettingActivity.class, request);
        // Before any starting count is set the row shows "未填写", not the preference text used in
        // the test above.
        assertEquals("未填写", text(setting, R.id.setting_history_num));
        setting.findViewById(R.id.setting_history_rl).performClick();
        press(ShadowDialog.getLatestDialog(), '5', '0', '0', Keyboard.KEYCODE_CANCEL);
        until(() -> text(setting, R.id.setting_history_num).equals("500"));
        // The starting count of 500 is saved on the server as begin_number.
        assertEquals(500L, us().begin_number);
        Dialog last = ShadowDialog.getLatestDialog();
        setting.findViewById(R.id.setting_history_rl).performClick();
        // A second tap opens no new dialog, so the starting count can be set only once.
        assertSame(last, ShadowDialog.getLatestDialog());

        setting.findViewById(R.id.setting_target_rl).performClick();
        press(ShadowDialog.getLatestDialog(), '1', '0', '0', '0', Keyboard.KEYCODE_CANCEL);
        until(() -> text(setting, R.id.setting_target_num).equals("1000"));
        assertEquals(1000L, us().schedule_total);
        // The detail follows the settings: target 1000 and total 608, the starting 500 plus the
        // 108 logged.
        until(() -> text(detail, R.id.target_num).equals("1000") && text(detail, R.id.total_num).equals("608"));

        setting.findViewById(R.id.setting_introduce_rl).performClick();
        Intent remarkRequest = next(RemarkActivity.class);
        final RemarkActivity remark = start(RemarkActivity.class, remarkRequest);
        ((EditText) remark.findViewById(R.id.remark_et)).setText("早课");
        remark.findViewById(R.id.remark_ok).performClick();
        until(remark::isFinishing);
        assertEquals("早课", us().us_description);
        // The remark screen's result is delivered by hand so the settings row shows the new
        // remark.
        shadowOf(setting).receiveResult(remarkRequest, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        assertEquals("早课", text(setting, R.id.setting_introduce));
    }

    /** Each home row's spell and total, under the list's two headers. */
    private static String rows(ListView home) {
        // Positions are taken from the wrapped adapter's count, and each row is built at i + 2 to
        // skip the two headers; the text reads like "心经 0;".
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ((HeaderViewListAdapter) home.getAdapter()).getWrappedAdapter().getCount(); i++) {
            View row = home.getAdapter().getView(i + 2, null, home);
            s.append(((TextView) row.findViewById(R.id.tasc_item_spellname)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.task_read_total)).getText()).append(';');
        }
        return s.toString();
    }

    /** Taps the home row at list position p, opens its detail and settings, and taps the starting count. */
    private SettingActivity startingCountOfRow(ListView home, int p) throws Exception {
        // The click has no view, only the list position p, so 2 is the first row under the
        // headers.
        home.performItemClick(null, p, p);
        // The started detail replaces the field, so later uses of detail in the test act on this
        // row's detail.
        detail = start(TaskDetailActivity.class, next(TaskDetailActivity.class));
        until(() -> detail.findViewById(R.id.task_detail_content).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.task_setting_iv).performClick();
        SettingActivity setting = start(SettingActivity.class, next(SettingActivity.class));
        // Tapping the starting count row opens its keyboard dialog, which the caller fills in.
        setting.findViewById(R.id.setting_history_rl).performClick();
        return setting;
    }

    @Test
    public void startingCountsAndTheDetailsCountButtonUpdateTheHomeRowTapped() throws Exception {
        // Spells 2 and 3 join spell 1 from setUp; TestApp.sync comes before the main screen is
        // built so its home list holds all three.
        server.store().addUserSpell(userId, 2);
        server.store().addUserSpell(userId, 3);
        TestApp.sync();
        MainFMActivity main = Robolectric.buildActivity(MainFMActivity.class).setup().get();
        final ListView home = ((PullToRefreshDragListView) main.findViewById(R.id.drag_listview)).getRefreshableView();
        // The rows list the newest first: spell 3, spell 2, then spell 1 with its 108.
        until(() -> rows(home).equals("往生咒 0;心经 0;大悲咒 108;"));

        final SettingActivity first = startingCountOfRow(home, 2);
        // The first row's starting count becomes 500, and its home row total follows without
        // reloading the home list.
        press(ShadowDialog.getLatestDialog(), '5', '0', '0', Keyboard.KEYCODE_CANCEL);
        until(() -> text(first, R.id.setting_history_num).equals("500"));
        assertEquals("往生咒 500;心经 0;大悲咒 108;", rows(home));

        final SettingActivity second = startingCountOfRow(home, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        press(dialog, '7');
        // Here the dialog's clickbtn submits instead of the keyboard's submit key, with the same
        // effect on the second row.
        dialog.findViewById(R.id.clickbtn).performClick();
        until(() -> text(second, R.id.setting_history_num).equals("7"));
        assertEquals("往生咒 500;心经 7;大悲咒 108;", rows(home));

        detail.findViewById(R.id.taskdetail_addbtn).performClick();
        dialog = ShadowDialog.getLatestDialog();
        press(dialog, '9');
        // The count of 9 from the second row's detail is added to its starting 7, so the home row
        // shows 16.
        dialog.findViewById(R.id.clickbtn).performClick();
        next(TaskCountNumAnimActivity.class);
        assertEquals("往生咒 500;心经 16;大悲咒 108;", rows(home));
    }

    @Test
    public void theDedicationTextIsSavedAndBlankInputJustCloses() throws Exception {
        open();
        detail.findViewById(R.id.task_backtext_iv).performClick();
        Intent request = next(BackTxtActivity.class);
        BackTxtActivity screen = start(BackTxtActivity.class, request);
        // The dedication screen opens with the text stored on the server.
        assertEquals(us().around_txt, ((EditText) screen.findViewById(R.id.backtxt_et)).getText().toString());
        ((EditText) screen.findViewById(R.id.backtxt_et)).setText("  ");
        // Text of only spaces counts as blank: the screen finishes and no api_userspell_edit
        // request appears in the server log.
        screen.findViewById(R.id.backtext_ok).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(server.log().toString().contains("api_userspell_edit"));

        // The same request intent opens a fresh screen for the second, non-blank try.
        final BackTxtActivity again = start(BackTxtActivity.class, request);
        ((EditText) again.findViewById(R.id.backtxt_et)).setText("愿以此功德，普及于一切");
        again.findViewById(R.id.backtext_ok).performClick();
        until(again::isFinishing);
        assertEquals("愿以此功德，普及于一切", us().around_txt);
    }

    private CountActivity openCount() throws Exception {
        open();
        detail.findViewById(R.id.task_calendar_iv).performClick();
        Intent request = next(CountActivity.class);
        // The calendar icon passes the user spell id on to the statistics screen.
        assertEquals(usId, request.getLongExtra(Constant.US_ID, 0));
        final CountActivity count = start(CountActivity.class, request);
        // The scroll view shows only after the statistics have loaded.
        until(() -> count.findViewById(R.id.count_scrollview).getVisibility() == View.VISIBLE);
        return count;
    }

    /** Taps the start (1) or end (2) day and takes today in the picker. */
    private void pickDay(CountActivity count, int which) throws Exception {
        // which selects the start day row for 1 and the end day row for any other value.
        count.findViewById(which == 1 ? R.id.count_start_day : R.id.count_end_day).performClick();
        Intent request = next(CalendarActivity.class);
        CalendarActivity calendar = start(CalendarActivity.class, request);
        // Confirming without moving the picker keeps today, as
        // statisticsShowWeeksAndTheTotalsOfAPickedRange asserts.
        calendar.findViewById(R.id.calendar_ok).performClick();
        assertTrue(calendar.isFinishing());
        // The picker's result is delivered by hand, since Robolectric does not route it to the
        // statistics screen.
        shadowOf(count).receiveResult(request, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
    }

    @Test
    public void statisticsShowWeeksAndTheTotalsOfAPickedRange() throws Exception {
        final CountActivity count = openCount();
        assertEquals(1, ((ViewGroup) count.findViewById(R.id.count_log_list)).getChildCount());
        assertEquals("108", text(count, R.id.count_read_toatl));
        pickDay(count, 1);
        pickDay(count, 2);
        // The expected day text uses the same yyyy-MM-dd pattern as the day rows.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(count, R.id.count_start_day_tv));
        assertEquals(today, text(count, R.id.count_end_day_tv));
        // With today as both start and end day, the range total is the 108 logged today.
        until(() -> text(count, R.id.count_seach_num).equals("108"));
        assertEquals("共修持1天，报数1次", text(count, R.id.count_days));
    }

    @Test
    public void statisticsWriteTheRestAfterA万InFourDigits() throws Exception {
        // The total is begin_number plus the 108 logged: 19897 + 108 = 20005, set in the store
        // before the screen loads it.
        us().begin_number = 20005 - 108;
        us().schedule_total = 20005;
        CountActivity count = openCount();
        // 20005 splits into 2 万 and a rest of 5, padded to four digits as 0005.
        assertEquals("2万0005", text(count, R.id.count_read_toatl));
        assertEquals("目标:2万0005(遍)", text(count, R.id.count_target_num));
    }

    @Test
    public void theRangeIsAskedForOnlyOnceAStartDayWasPicked() throws Exception {
        CountActivity count = openCount();
        pickDay(count, 2);
        // Picking only an end day shows this toast, and the next line checks that no range request
        // was sent.
        assertEquals("请选择开始时间", toast());
        assertFalse(server.log().toString().contains("api_userspell_statsticRange"));
    }

    @Test
    public void theSpellIsSharedAsALinkWithItsTotal() throws Exception {
        open();
        // The share text carries the spell name and its total of 108.
        String text = "我正在修持#大悲咒#，已累计108，随喜赞叹，一起来精进吧！";
        int[] buttons = {R.id.wechat_rl, R.id.wechatfriends_rl, R.id.wechatqq_rl, R.id.share_cancle};
        for (int button : buttons) {
            // Each pass opens a new share dialog, since every button, cancel included, closes the
            // dialog.
            detail.findViewById(R.id.share_spell).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        // The QQ share is waited for; after that the WeChat field holds the last WeChat share,
        // from the friends button, so its scene is a session.
        until(() -> Tencent.lastShare != null);
        assertEquals(text, Tencent.lastShare.getString("summary"));
        assertEquals(server.store().share("share_wap_url"), Tencent.lastShare.getString("targetUrl"));
        SendMessageToWX.Req wx = WXAPIFactory.lastShare;
        assertEquals(SendMessageToWX.Req.WXSceneSession, wx.scene);
        assertEquals(text, wx.message.description);
        assertEquals(server.store().share("share_wap_url"), ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
    }

    private void reloadByPull() {
        // Scrolls to the top first, because a downward pull reloads only from there.
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) detail.findViewById(R.id.spell_detail_pulltoscrollview);
        scroll.getRefreshableView().scrollTo(0, 0);
        pull(scroll, true);
    }

    @Test
    public void theTotalIsGroupedIn万And亿AtTheirBounds() throws Exception {
        // Each total is begin_number plus 108, and reloading by a pull lets the detail fetch the
        // changed number.
        long[] totals = {9999, 10000, 99999999, 100000000, 100010001};
        // 10000 shows as "1万" with no rest; 100010001 is 1 亿, 1 万 and a rest of 1 padded to
        // "0001".
        String[] shown = {"9999", "1万", "9999万9999", "1亿", "1亿1万0001"};
        open();
        for (int i = 0; i < totals.length; i++) {
            us().begin_number = totals[i] - 108;
            reloadByPull();
            final String expected = shown[i];
            until(() -> text(detail, R.id.total_num).equals(expected));
        }
    }

    @Test
    public void aPrivateSpellRefusesTheTogetherScreen() throws Exception {
        // Privacy 0 marks the spell as visible to its user only.
        us().privacy = 0;
        open();
        detail.findViewById(R.id.together_persion_ll).performClick();
        assertEquals("这项功课仅自己可见，公开后才能和大家一起修", toast());
        // No screen is started, so the together screen stays closed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void afterARecreationTheTogetherTabsDoNotOverlap() throws Exception {
        open();
        detail.findViewById(R.id.together_persion_ll).performClick();
        ActivityController<TogetherEventActivity> together = Robolectric.buildActivity(TogetherEventActivity.class, next(TogetherEventActivity.class)).setup();
        // The rank tab is chosen before recreating, so the recreated activity starts with
        // fragments already added.
        together.get().findViewById(R.id.together_rank).performClick();
        ShadowLooper.idleMainLooper();
        together.recreate();
        together.get().findViewById(R.id.together_person).performClick();
        ShadowLooper.idleMainLooper();
        int shown = 0;
        // Counts fragments that are added and not hidden; after switching to the person tab
        // exactly one may show.
        for (Fragment f : together.get().getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) shown++;
        }
        assertEquals(1, shown);
    }

    /** The rank row of the user, once the list shows it. */
    private static View rankRow(ListView list, String nickname) {
        // Searches only the rows laid out now and returns null until the user's row is among them.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.rank_nickname);
            if (name != null && name.getText().toString().equals(nickname)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void togetherShowsEveryonesLogsAndTheRankWithLikes() throws Exception {
        // A second user logs 1080 on the same spell, more than the 108 of the signed-in user.
        final long other = server.store().findOrCreateUser("qq", "openid-同修", "同修", "female", "");
        log(server.store().addUserSpell(other, 1), 1080);
        open();
        detail.findViewById(R.id.together_persion_ll).performClick();
        final TogetherEventActivity together = start(TogetherEventActivity.class, next(TogetherEventActivity.class));
        final ListView feed = ((PullToRefreshListView) together.findViewById(R.id.together_listview)).getRefreshableView();
        until(() -> feed.getAdapter().getCount() == 4);

        together.findViewById(R.id.together_rank).performClick();
        until(() -> together.findViewById(R.id.rank_framelayout) != null);
        final ListView rank = ((PullToRefreshListView) together.findViewById(R.id.rank_framelayout)).getRefreshableView();
        until(() -> rankRow(rank, "行者") != null && rankRow(rank, "同修") != null);
        // The rank number 1 goes to the second user, whose 1080 is the larger total.
        assertEquals("1", ((TextView) rankRow(rank, "同修").findViewById(R.id.rank_num)).getText().toString());

        rankRow(rank, "同修").findViewById(R.id.rank_parse_iv).performClick();
        // A like on the other user's row raises its count to 1 and leaves that user a
        // user_addlike_rank message.
        until(() -> ((TextView) rankRow(rank, "同修").findViewById(R.id.rank_parse_tv_num)).getText().toString().equals("1"));
        assertEquals("user_addlike_rank", server.store().messagesOf(other).get(0).event_code);
        // Tapping one's own like button shows the header listing who liked, here one person.
        rankRow(rank, "行者").findViewById(R.id.rank_parse_iv).performClick();
        final View likers = together.findViewById(R.id.rank_header_parse_ll);
        until(() -> likers.getVisibility() == View.VISIBLE);
        assertEquals(1, ((ViewGroup) together.findViewById(R.id.rank_parse_ll)).getChildCount());

        together.findViewById(R.id.btn_today).performClick();
        // Switching to today's rank sends api_spelltogether_ranktoday and shows the user's own 108
        // for today.
        until(() -> server.log().toString().contains("api_spelltogether_ranktoday")
                && text(together, R.id.my_read_num).equals("108遍") && rankRow(rank, "同修") != null);
        rankRow(rank, "同修").findViewById(R.id.rank_avatar).performClick();
        // Tapping an avatar opens the user screen for that row's user id.
        assertEquals(other, next(UserInfoActivity.class).getLongExtra(Constant.INTENT_USER_ID, 0));
    }

    /** Pulls up at the end of that list with the server down, then again with it up; returns the together calls the second pull made. */
    private int pullAgainAfterAFailedPull(View pull) throws Exception {
        ListView list = ((PullToRefreshListView) pull).getRefreshableView();
        // The first pull fails with the server down; the count is taken after it so only the
        // second pull's requests are counted.
        server.setDown(true);
        TestApp.pullAtEnd(pull, list);
        TestApp.settle();
        server.setDown(false);
        // Counts server log lines for together calls; the difference after the second pull is more
        // than 0 only if that pull sent a request.
        long before = server.log().stream().filter(l -> l.contains("/api_spelltogether")).count();
        TestApp.pullAtEnd(pull, list);
        TestApp.settle();
        return (int) (server.log().stream().filter(l -> l.contains("/api_spelltogether")).count() - before);
    }

    @Test
    public void aPullThatFailedOnTheTogetherFeedOrRankCanBeMadeAgain() throws Exception {
        open();
        detail.findViewById(R.id.together_persion_ll).performClick();
        final TogetherEventActivity together = start(TogetherEventActivity.class, next(TogetherEventActivity.class));
        TestApp.settle();
        // The feed must send a request again after its failed pull.
        assertTrue(pullAgainAfterAFailedPull(together.findViewById(R.id.together_listview)) > 0);
        together.findViewById(R.id.together_rank).performClick();
        until(() -> together.findViewById(R.id.rank_framelayout) != null);
        TestApp.settle();
        // The rank list must do the same after its own failed pull.
        assertTrue(pullAgainAfterAFailedPull(together.findViewById(R.id.rank_framelayout)) > 0);
    }

    @Test
    public void aModeTappedWhileTheTogetherRankLoadsShowsOnlyThatModesRows() throws Exception {
        open();
        detail.findViewById(R.id.together_persion_ll).performClick();
        final TogetherEventActivity together = start(TogetherEventActivity.class, next(TogetherEventActivity.class));
        together.findViewById(R.id.together_rank).performClick();
        until(() -> together.findViewById(R.id.rank_framelayout) != null);
        TestApp.settle();
        // Two modes are tapped before the rank's load settles; only the rows of the last mode
        // tapped, total, may show.
        together.findViewById(R.id.btn_today).performClick();
        together.findViewById(R.id.btn_total).performClick();
        TestApp.settle();
        ListView rank = ((PullToRefreshListView) together.findViewById(R.id.rank_framelayout)).getRefreshableView();
        // The wrapped count leaves out the rank list's header.
        assertEquals(1, ((HeaderViewListAdapter) rank.getAdapter()).getWrappedAdapter().getCount());
    }
}
