/*
 * Robolectric tests of SplashActivity's startup against a new StubServer per test. Each test
 * prepares prefs or the server's store, builds the splash screen, and reads the intent it started
 * next. The tests then check the synced data that was saved to prefs and to the DAO tables.
 * routeFromSplash also asserts that the splash screen finishes itself after routing.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Intent;

import com.weltaren.framework.view.dialog.BuilderDialog;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.model.UserSpell;
import com.weltaren.mogi.wxapi.LoginActivity;
import com.weltaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 1: the splash screen syncs with the server and routes to the guide, the login or the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupRoutingTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.stop(server);
    }

    private Intent routeFromSplash() throws Exception {
        // setup runs the activity through create, start and resume, which triggers the sync.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = TestApp.nextStartedActivity();
        // The splash screen is expected to finish as it routes, so it is not left behind the next
        // screen.
        assertTrue(splash.get().isFinishing());
        return next;
    }

    @Test
    public void freshDeviceSyncsAndShowsTheGuide() throws Exception {
        Intent next = routeFromSplash();

        assertEquals(LeadActivity.class.getName(), next.getComponent().getClassName());
        // The sync is expected to store server strings and URLs in prefs; the login URL is built
        // from this server's base URL.
        assertEquals("未填写", FamenApplication.getPref(Constant.FMLANG_UserSpell_UnInput, ""));
        assertEquals(server.baseUrl() + "/api_login", FamenApplication.getPref(Constant.URLKEY_LOGIN, ""));
        // The tag and area tables must hold as many rows as the server returned.
        assertEquals(server.store().tags().length(), FamenApplication.getDaoSession().getTagDao().count());
        assertEquals(server.store().areas().length(), FamenApplication.getDaoSession().getAreaDao().count());
        // No device is bound on a fresh store, so no user is signed in.
        assertFalse(FamenApplication.isLogin());
    }

    @Test
    public void aFailedSyncOffersTheRetry() throws Exception {
        // The sync fails while the server is down, and the splash screen offers a retry dialog.
        server.setDown(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BuilderDialog);
        // The server is brought back up before the retry, and the retry restarts SplashActivity.
        server.setDown(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_retry).performClick();
        assertEquals(SplashActivity.class.getName(), TestApp.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceThatSignedInBeforeGoesToLogin() throws Exception {
        // A device flagged as having signed in before skips the guide and goes to login.
        FamenApplication.setPrefValue(Constant.CACHE_USER_FIRSTIN, true);

        Intent next = routeFromSplash();

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void boundDeviceGetsItsUserAndSpellsAndOpensTheMainScreen() throws Exception {
        long userId = server.store().findOrCreateUser("qq", "openid-1", "修行人", "male", "");
        long spellId = server.store().spells().get(0).spell_id;
        server.store().addUserSpell(userId, spellId);
        // Binding the app's own device token makes the sync return this user, so splash caches him
        // and his spells and opens the main screen.
        server.store().bindDevice(FamenApplication.getDeviceToken(), userId);

        Intent next = routeFromSplash();

        assertEquals(MainFMActivity.class.getName(), next.getComponent().getClassName());
        UserDto user = FamenApplication.getPrefObject(Constant.CACHE_USER, UserDto.class);
        assertEquals(Long.valueOf(userId), user.getUser_id());
        assertEquals("修行人", user.getNickname());
        List<UserSpell> spells = FamenApplication.getDaoSession().getUserSpellDao().loadAll();
        assertEquals(1, spells.size());
        assertEquals(server.store().spell(spellId).spell_name, spells.get(0).getSpell_name());
    }
}
