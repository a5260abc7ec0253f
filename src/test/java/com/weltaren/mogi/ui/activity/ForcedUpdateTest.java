/*
 * Puts a newer version and its package file on the stub server, starts SplashActivity and waits
 * for the update dialog. Clicking quit_event replaces that dialog with a FriendlyDialog while the
 * package downloads. The first test waits for the file to reach its full size, registers archive
 * info for that path, and then checks the install intent and the file's bytes. The second test
 * takes the server down before the click and checks that the loader closes and a failure toast
 * appears.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.weltaren.framework.view.dialog.FriendlyDialog;
import com.weltaren.framework.view.dialog.UpdateVersionDialog;
import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: a newer version on the server opens the update dialog, which downloads the package and
 * hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        StubServer server = TestApp.startServer();
        // The served package is a real file named by the mogi.apk system property, so the
        // downloaded bytes can be compared with it.
        File apk = new File(System.getProperty("mogi.apk"));
        server.setLatestVersion("2.3", "新版本", apk);

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog;
            }
        });
        UpdateVersionDialog update = (UpdateVersionDialog) ShadowDialog.getLatestDialog();
        update.findViewById(R.id.quit_event).performClick();
        // The loader takes the update dialog's place while the download runs.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FriendlyDialog);

        // The host reads no signatures from a package file, so once the download is written (its
        // callback waits on the main looper) it is reported as the device would: a package of
        // this app signed like the installed one.
        File target = downloaded(splash.getExternalFilesDir(null), apk.length());
        PackageInfo archive = new PackageInfo();
        archive.packageName = splash.getPackageName();
        shadowOf(splash.getPackageManager()).setPackageArchiveInfo(target.getAbsolutePath(), archive);

        Intent install = TestApp.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the downloaded file's own path, the one registered above.
        assertEquals(target.getAbsolutePath(), install.getData().getPath());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(target.toPath()));
        // Handing the package to the installer finishes the splash screen.
        assertTrue(splash.isFinishing());
        TestApp.stop(server);
    }

    @Test
    public void aDownloadThatFailsClosesItsLoaderAndSaysSo() throws Exception {
        StubServer server = TestApp.startServer();
        server.setLatestVersion("2.3", "新版本", new File(System.getProperty("mogi.apk")));
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
        // The server is taken down only after the dialog appeared, so the version check succeeded
        // and only the download fails.
        server.setDown(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.quit_event).performClick();
        FriendlyDialog loader = (FriendlyDialog) ShadowDialog.getLatestDialog();
        TestApp.waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loader.isShowing());
        TestApp.stop(server);
    }

    /**
     * Polls every 10 ms for up to 10 seconds until dir holds exactly one entry containing a
     * famen.apk of the expected length. A partly written file or a second entry keeps it waiting,
     * and running out of time fails the test. listFiles returns null while dir does not yet exist
     * as a directory, hence the null check.
     */
    private static File downloaded(File dir, long length) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            File[] made = dir.listFiles();
            if (made != null && made.length == 1) {
                File file = new File(made[0], "famen.apk");
                if (file.length() == length) {
                    return file;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no download");
    }
}
