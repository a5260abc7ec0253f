/*
 * Feeds raw response bodies to one PuzzJsonCallback through complete and records each callback
 * that fires as one string, in order, so every test can check the calls by index. The shape of the
 * data field picks which of the three onSuccess overloads is called. A success that is not true, a
 * missing data field, or a call to error() reaches onFailure instead. The last two tests put
 * either SplashActivity or another app's task in front, which shows that a decoding failure opens
 * a SystomDialog only while this app is in the foreground.
 */
package com.weltaren.mogi.application;

import android.app.ActivityManager;
import android.content.ComponentName;

import com.calrito.lib.kit.network.PuzzNetworkService;
import com.weltaren.framework.view.dialog.SystomDialog;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.ui.activity.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The {success, message, data} envelope: which answer reaches which callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzJsonCallbackTest {

    /**
     * Ordered record of callback calls. JUnit builds a new test object for each test method, so
     * each test starts with an empty list and index 0 is that test's first answer.
     */
    private final List<String> calls = new ArrayList<String>();

    private final PuzzJsonCallback callback = new PuzzJsonCallback() {
        @Override
        public void onSuccess(String message, JSONObject data) {
            calls.add("object " + message + " " + data);
        }

        @Override
        public void onSuccess(String message, JSONArray data) {
            calls.add("array " + message + " " + data);
        }

        @Override
        public void onSuccess(String message, String data) {
            calls.add("string " + message + " " + data);
        }

        @Override
        public void onFailure(String message, JSONObject data) {
            // Records the failure data's success field, or null when no data came. This tells a
            // failure that carries the whole answer ("false" or "true") apart from error(), which
            // gives null.
            calls.add("failure " + message + " " + (data == null ? null : data.optString("success")));
        }
    };

    private void answer(String body) {
        // Every answer is reported as loaded from the network.
        callback.complete(body, PuzzNetworkService.LoadedFrom.NETWORK);
    }

    @Test
    public void successDataIsHandedOnByItsShape() {
        answer("{\"success\":true,\"message\":\"ok\",\"data\":{\"a\":1}}");
        // Success given as the string "TRUE" still counts as true, so this array answer reaches
        // the JSONArray overload.
        answer("{\"success\":\"TRUE\",\"message\":\"ok\",\"data\":[1]}");
        answer("{\"success\":true,\"message\":\"ok\",\"data\":\"退出成功\"}");

        assertEquals("object ok {\"a\":1}", calls.get(0));
        assertEquals("array ok [1]", calls.get(1));
        assertEquals("string ok 退出成功", calls.get(2));
    }

    @Test
    public void anythingButTrueIsAFailureWithTheWholeAnswer() {
        answer("{\"success\":false,\"message\":\"请先登录\",\"data\":\"\"}");

        assertEquals("failure 请先登录 false", calls.get(0));
    }

    @Test
    public void brokenEnvelopeOrNoAnswerTellsTheUser() {
        TestApp.inForeground(SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class).create();

        // Success is true but data is absent, so decoding fails. The failure still carries the
        // whole answer, which is why the record ends in "true".
        answer("{\"success\":true,\"message\":\"ok\"}");
        assertEquals("failure Decode Response Error! true", calls.get(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SystomDialog);

        callback.error();
        assertEquals("failure Decode Response Error! null", calls.get(1));
        // Two dialogs are shown: one for the broken envelope and one for error().
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aBrokenEnvelopeWhileTheAppIsInTheBackgroundFailsWithoutADialog() {
        Robolectric.buildActivity(SplashActivity.class).create();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        // Makes another app's activity the top of the only running task, so this app counts as
        // being in the background.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));

        answer("{\"success\":true,\"message\":\"ok\"}");
        assertEquals("failure Decode Response Error! true", calls.get(0));
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }
}
