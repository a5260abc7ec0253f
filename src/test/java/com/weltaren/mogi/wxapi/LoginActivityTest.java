/*
 * Signs in through LoginActivity against a StubServer, once with QQ and twice with WeChat. The QQ
 * test hands the started intent to the SDK's AssistActivity, feeds that activity's result back
 * into the stopped login screen, then checks the stored user, the server's device mapping and that
 * the main screen moves on to the bind screen. The WeChat tests build WXEntryActivity from the
 * started intent and check the vendor and nickname, and that a second sign-in gives the same user
 * id.
 */
package com.weltaren.mogi.wxapi;

import android.content.Intent;

import com.tencent.connect.common.AssistActivity;
import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.ui.activity.MainFMActivity;
import com.weltaren.mogi.ui.base.baseactivity.BaseActivity;
import com.weltaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5 to 7: sign in with QQ or WeChat, then bind a phone number before the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        TestApp.sync();
        TestApp.inForeground(LoginActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        TestApp.stop(server);
    }

    @Test
    public void qqSignInCreatesTheUserAndAsksForAPhoneNumber() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.qq_login).performClick();
        Intent request = TestApp.nextStartedActivity();
        AssistActivity qq = Robolectric.buildActivity(AssistActivity.class, request).setup().get();
        // The login screen is paused and stopped before the result arrives and restarted after,
        // the order Android uses while another activity was on top.
        login.pause().stop();
        shadowOf(login.get()).receiveResult(request, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        login.restart().start().resume();

        Intent main = TestApp.nextStartedActivity();
        assertEquals(MainFMActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.get().isFinishing());
        // The signed-in user is read back from the preference stored under com.mogi.user.
        UserDto user = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
        assertEquals("QQ用户", user.getNickname());
        // The server must map this app's device token to that same user id.
        assertEquals(user.getUser_id(), server.store().userOfDevice(FamenApplication.getDeviceToken()));

        MainFMActivity mainScreen = Robolectric.buildActivity(MainFMActivity.class, main).setup().get();
        // The main screen, built from the started intent, starts the bind screen, fragment id 28,
        // and finishes itself.
        Intent bind = TestApp.nextStartedActivity();
        assertEquals(BaseActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(28, bind.getIntExtra(BaseActivity.FRAGMENT_ID, 0));
        assertTrue(mainScreen.isFinishing());
    }

    @Test
    public void weixinSignInExchangesTheCodeAndLogsIn() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.weixin_login).performClick();
        Intent answer = TestApp.nextStartedActivity();
        // WXEntryActivity is built from the intent the click started, and handling it is what
        // signs the user in.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();

        assertEquals(MainFMActivity.class.getName(), TestApp.nextStartedActivity().getComponent().getClassName());
        assertTrue(login.get().isFinishing());
        UserDto user = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
        assertEquals("weixin", server.store().user(user.getUser_id()).vendor);
        // Only the prefix is checked, so any text after it passes.
        assertTrue(user.getNickname().startsWith("微信用户"));
    }

    @Test
    public void aSecondWeixinSignInReturnsToTheSameUser() throws Exception {
        long[] users = new long[2];
        // Each round builds a fresh login and entry screen and takes the main screen's intent, so
        // the next round's nextStartedActivity gets its own entry intent.
        for (int i = 0; i < 2; i++) {
            Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.weixin_login).performClick();
            Robolectric.buildActivity(WXEntryActivity.class, TestApp.nextStartedActivity()).setup();
            TestApp.nextStartedActivity();
            users[i] = FamenApplication.getPrefObject("com.mogi.user", UserDto.class).getUser_id();
        }
        assertEquals(users[0], users[1]);
    }
}
