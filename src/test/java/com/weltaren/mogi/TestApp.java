package com.weltaren.mogi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase;
import com.weltaren.mogi.application.FamenApplication;
import com.calrito.lib.kit.network.PuzzNetworkService;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.ui.activity.SplashActivity;
import com.weltaren.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend stand-in the app is pointed at, and waiting for the app's
 * network thread.
 */
public final class TestApp {

    private TestApp() {
    }

    /**
     * Starts the backend stand-in on a free port and points the app's start-up sync at it.
     */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(0);
        FamenApplication.setPrefValue(Constant.URLKEY_VERSION, server.versionUrl());
        // As on a device, a task of the app is running (a failed request reads it).
        inForeground(SplashActivity.class);
        return server;
    }

    /**
     * Stops the stand-in once the app's requests in flight have been answered, so that none fails
     * late, in the next test.
     */
    public static void stop(StubServer server) throws Exception {
        settle();
        server.stop();
    }

    /** Waits until the app's requests in flight have been answered and their replies handled. */
    public static void settle() throws Exception {
        Field field = PuzzNetworkService.class.getDeclaredField("executor");
        field.setAccessible(true);
        final ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(PuzzNetworkService.instance(RuntimeEnvironment.getApplication()));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests.getActiveCount() == 0 && requests.getQueue().isEmpty();
            }
        });
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the step while the stand-in answers every call with HTTP 503, until the app's request
     * has failed.
     */
    public static void whileDown(final StubServer server, Runnable step) throws Exception {
        server.setDown(true);
        final int before = server.log().size();
        step.run();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> log = server.log();
                return log.subList(before, log.size()).toString().contains(" /api_");
            }
        });
        settle();
        server.setDown(false);
    }

    /**
     * The start-up sync (FMDataManager.getVersion), as the splash runs it at every start.
     */
    public static void sync() throws Exception {
        final boolean[] done = new boolean[1];
        FamenApplication.getDataManager().getVersion(new PuzzDataCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                done[0] = true;
            }

            @Override
            public void onFailure(String message, Object data) {
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /**
     * A user with a bound phone number, signed in on this device and synced, as after sign-in;
     * returns the user's id.
     */
    public static long signIn(StubServer server, String nickname) throws Exception {
        long id = server.store().findOrCreateUser("qq", "openid-" + nickname, nickname, "male", "");
        server.store().user(id).phonenumber = "13800000000";
        server.store().bindDevice(FamenApplication.getDeviceToken(), id);
        sync();
        return id;
    }

    /**
     * Runs the main looper until the condition holds, for at most thirty seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * The next activity the app starts, once it has started one.
     */
    public static Intent nextStartedActivity() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Scrolls the list to its end and drags up on its pull-to-refresh view, as a user asks for the
     * next page (an upward drag only pulls at the end).
     */
    public static void pullAtEnd(View pull, ListView list) {
        while (list.canScrollList(1)) {
            list.scrollListBy(list.getHeight());
        }
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /**
     * Drags down on a pull-to-refresh view whose list is at its top, as a user asks for a reload.
     */
    public static void pullAtStart(View pull) {
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /**
     * Pulls down, then up at the end, while the stand-in is down; each pull's request fails and the
     * view lets go of it. The stand-in is up again afterwards.
     */
    public static void failBothPulls(StubServer server, final PullToRefreshBase<?> pull, ListView list) throws Exception {
        server.setDown(true);
        pullAtStart(pull);
        waitUntil(() -> !pull.isShownHeader());
        pullAtEnd(pull, list);
        waitUntil(() -> !pull.isShownFooter());
        server.setDown(false);
    }

    /**
     * Makes the activity the top of the device's running task, as it is while the user sees it.
     */
    public static void inForeground(Class<? extends Activity> activity) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, activity);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }
}
