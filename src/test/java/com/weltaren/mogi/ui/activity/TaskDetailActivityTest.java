package com.weltaren.mogi.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshScrollView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.stubserver.Store;
import com.weltaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 14 (entry b) and 16 to 23: one spell's detail as a home row opens it, and the screens it
 * leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailActivityTest {
    private StubServer server;
    private long userId, usId;
    private TaskDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        userId = TestApp.signIn(server, "行者");
        usId = server.store().addUserSpell(userId, 1);
        log(usId, 108);
        TestApp.inForeground(TaskDetailActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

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

    private Store.UserSpell us() {
        return server.store().userSpell(usId);
    }

    private static void until(Callable<Boolean> c) throws Exception {
        TestApp.waitUntil(c);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The detail as a home row opens it (the first row sits under the list's two headers). */
    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra(Constant.US_ID, usId).putExtra(Constant.US_POSITION, 2);
        detail = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        until(() -> detail.findViewById(R.id.task_detail_content).getVisibility() == View.VISIBLE);
    }

    private ListView logList() {
        return (ListView) detail.findViewById(R.id.spell_log_list);
    }

    /** Waits until the detail reloads and shows the given number of logs. */
    private void untilLogs(final int n) throws Exception {
        until(() -> logList().getAdapter() != null && logList().getAdapter().getCount() == n);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Class<?> type) throws Exception {
        Intent intent = TestApp.nextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Pulls the view 300px down (from the top) or up (from the bottom). */
    private static void pull(View v, boolean down) {
        touch(v, MotionEvent.ACTION_DOWN, 100, down ? 100 : 400);
        touch(v, MotionEvent.ACTION_MOVE, 100, 250);
        touch(v, MotionEvent.ACTION_MOVE, 100, down ? 400 : 100);
        touch(v, MotionEvent.ACTION_UP, 100, down ? 400 : 100);
    }

    /** Taps the keys of the number keyboard in the dialog, one code each. */
    private static void press(Dialog dialog, int... codes) {
        ShadowLooper.idleMainLooper();
        KeyboardView board = (KeyboardView) dialog.findViewById(R.id.keyboard_view2);
        for (int code : codes) {
            for (Keyboard.Key key : board.getKeyboard().getKeys()) {
                if (key.codes[0] == code) {
                    float x = board.getPaddingLeft() + key.x + key.width / 2f, y = board.getPaddingTop() + key.y + key.height / 2f;
                    touch(board, MotionEvent.ACTION_DOWN, x, y);
                    touch(board, MotionEvent.ACTION_UP, x, y);
                    ShadowLooper.idleMainLooper();
                }
            }
        }
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void theDetailShowsCountsAndLogsPagedByPullAndTogglesTheDescription() throws Exception {
        for (int i = 0; i < 20; i++) log(usId, 1);
        open();
        assertEquals("大悲咒", text(detail, R.id.task_spell_title));
        assertEquals("128", text(detail, R.id.spell_detail_today_num));
        assertEquals("128", text(detail, R.id.total_num));
        assertTrue(text(detail, R.id.log_num).startsWith("21"));
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.latest_user_ll)).getChildCount());
        assertEquals(20, logList().getAdapter().getCount());

        PullToRefreshScrollView scroll = (PullToRefreshScrollView) detail.findViewById(R.id.spell_detail_pulltoscrollview);
        scroll.getRefreshableView().scrollTo(0, 100000);
        pull(scroll, false);
        untilLogs(21);

        assertEquals(View.GONE, detail.findViewById(R.id.spell_detail_desc).getVisibility());
        detail.findViewById(R.id.taskdetail_info).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.spell_detail_desc).getVisibility());
    }

    @Test
    public void theAddButtonReportsACountThroughTheKeyboard() throws Exception {
        open();
        detail.findViewById(R.id.taskdetail_addbtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        press(dialog, '1', '0', -5, '0', '8');
        assertEquals("108", ((EditText) dialog.findViewById(R.id.edit)).getText().toString());
        press(dialog, Keyboard.KEYCODE_CANCEL);

        Intent anim = next(TaskCountNumAnimActivity.class);
        assertEquals(216L, server.store().userSpellJson(usId).getLong("read_today"));
        untilLogs(2);
        assertEquals("216", text(detail, R.id.spell_detail_today_num));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSwipedLogRowIsDeletedAfterConfirming() throws Exception {
        log(usId, 7);
        open();
        ListView list = logList();
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 150, y);
        touch(list, MotionEvent.ACTION_MOVE, 0, y);
        touch(list, MotionEvent.ACTION_UP, 0, y);
        row.findViewById(R.id.delete_spell).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.quit_event).performClick();

        untilLogs(1);
        assertEquals(1, server.store().logs().size());
        assertEquals(108L, server.store().logs().get(0).read_total);
        assertEquals("108", text(detail, R.id.total_num));
    }

    @Test
    public void aLogRowOpensItsCardWhichSharesAnImage() throws Exception {
        open();
        logList().performItemClick(logList().getChildAt(0), 0, 0);
        Intent card = next(BackTextAnimActivity.class);
        BackTextAnimActivity screen = start(BackTextAnimActivity.class, card);
        assertEquals("行者 完成", text(screen, R.id.task_back_nickname));
        assertEquals("大悲咒", text(screen, R.id.task_back_spellname));

        screen.findViewById(R.id.taskdetail_wechat).performClick();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.lastShare.scene);
        assertTrue(WXAPIFactory.lastShare.message.mediaObject instanceof WXImageObject);
        assertTrue(screen.isFinishing());
        start(BackTextAnimActivity.class, card).findViewById(R.id.taskdetail_wechatfriends).performClick();
        assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIFactory.lastShare.scene);

        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        start(BackTextAnimActivity.class, card).findViewById(R.id.taskdetail_qq).performClick();
        assertEquals("/sdcard/myHead/sharecontent.jpg", Tencent.lastShare.getString("imageLocalUrl"));
        assertEquals(5, Tencent.lastShare.getInt("req_type"));
        new File("/sdcard/myHead/sharecontent.jpg").delete();

        screen = start(BackTextAnimActivity.class, card);
        screen.findViewById(R.id.task_back_close).performClick();
        assertTrue(screen.isFinishing());
    }
}
