/*
 * Simulates a first start with no network. The version URL points at a stub server that was
 * started and stopped at once, and the active network is cleared. The splash's create shows a
 * BuilderDialog; after start and resume the test waits for a SystomDialog and checks that first
 * init failed. The dialog's buttons are then clicked in turn: settings starts the wireless
 * settings, retry (with the URL now on the live server) restarts the splash and succeeds init, and
 * cancel finishes the splash.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.weltaren.framework.view.dialog.BuilderDialog;
import com.weltaren.framework.view.dialog.SystomDialog;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: offline on the first start, the splash offers the network settings, a retry and leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {

    @Test
    public void offlineFirstStartOffersSettingsRetryAndExit() throws Exception {
        StubServer server = TestApp.startServer();
        // A server started and stopped at once gives a version URL with nothing behind it, so the
        // first init request fails.
        StubServer unreachable = StubServer.start(0);
        unreachable.stop();
        FamenApplication.setPrefValue(Constant.URLKEY_VERSION, unreachable.versionUrl());
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(null);

        TestApp.inForeground(SplashActivity.class);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        final SplashActivity splash = controller.get();
        // The dialog is captured right after create, before start and resume; this same instance
        // is used for all three buttons later, even after a SystomDialog appears.
        final BuilderDialog dialog = (BuilderDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        controller.start().resume();
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof SystomDialog;
            }
        });
        assertFalse(FamenApplication.isFirstInitSuccess());

        dialog.findViewById(R.id.tv_check).performClick();
        assertEquals("android.settings.WIRELESS_SETTINGS", TestApp.nextStartedActivity().getAction());

        // The URL must point at the live server before retry, or the restarted init would fail
        // again and isFirstInitSuccess would stay false.
        FamenApplication.setPrefValue(Constant.URLKEY_VERSION, server.versionUrl());
        dialog.findViewById(R.id.tv_retry).performClick();
        Intent restart = TestApp.nextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(FamenApplication.isFirstInitSuccess());

        dialog.findViewById(R.id.tv_cancle).performClick();
        assertTrue(splash.isFinishing());
        TestApp.stop(server);
    }
}
