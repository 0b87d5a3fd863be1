/*
 * Drives UpdateHelper against a local BackendServer whose start routes publish an app version,
 * with the installed version name forced to 1.2.0. Each test publishes a version, then runs check,
 * which waits for the helper's callback while idling the main looper and returns the latest dialog
 * still showing. The download test follows the positive button into SilentDownloadService and then
 * to the install prompt. setUp points NewAPIConst.HOST at the server before the activity starts.
 * tearDown resets the host, the cookies and the ignore setting, because all of these are static
 * and would otherwise carry into the next test.
 */
package com.zalmevel.app.businesskit.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.zalmevel.app.businesskit.activity.ServerActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.service.SilentDownloadService;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import standin.backend.BackendServer;
import standin.backend.StartRoutes;
import standin.backend.WebRoutes;

/** The update check: asks the server the app is set to, offers a newer version, and keeps an ignored one quiet. */
@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {

    private BackendServer backend;
    private ActivityController<ServerActivity> controller;
    private ServerActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so a version published by one test is gone in the next.
        backend = new BackendServer();
        // NewAPIConst.HOST is static; setting it here sends every request the helper makes to this
        // server.
        NewAPIConst.HOST = backend.url();
        AppApplication app = ApplicationProvider.getApplicationContext();
        // Rewrites the shadow package info so the installed version the helper compares against is
        // 1.2.0, whatever the build declares.
        PackageInfo info = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "1.2.0";
        // Creates the activity manager singleton before the activity is built.
        AppActivityManager.getInstance();
        controller = Robolectric.buildActivity(ServerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Takes the activity through pause, stop and destroy before the server goes away.
        controller.pause().stop().destroy();
        backend.stop();
        NewAPIConst.HOST = "";
        EmOkHttp.removeAllCookie();
        // update_notice lives on the static AppApplication.config, so the ignore mode set by one
        // test would otherwise stay on.
        AppApplication.config.update_notice = null;
    }

    @Test
    public void newerVersionOfThisPackageIsOffered() throws Exception {
        // 1.10.0 is expected to count as newer than 1.2.0. That holds when the parts are compared
        // as numbers (10 > 2), but not when they are compared as text.
        backend.area(StartRoutes.class).publish(activity.getPackageName(), "1.10.0", backend.url() + "/app.apk", "fixes");

        Dialog dialog = check();
        assertNotNull("no update dialog", dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().contains("1.10.0"));
    }

    @Test
    public void versionWithAnAddedPatchLevelIsOffered() throws Exception {
        backend.area(StartRoutes.class).publish(activity.getPackageName(), "1.2.0.1", backend.url() + "/app.apk", "");
        assertNotNull("no update dialog", check());
    }

    @Test
    public void updateDownloadsThePackageChecksItsMd5AndInstallsIt() throws Exception {
        byte[] apk = "PK package 1.10.0".getBytes(StandardCharsets.UTF_8);
        // Hex-encodes the MD5 of the package bytes, padded to 32 digits because BigInteger drops
        // leading zeros. The server publishes this value and the download intent must carry it.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        backend.addUser("1", "100", "alice", "secret", "Alice");
        // The file route needs a logged-in session, so the test logs in and hands the loginkey to
        // EmOkHttp before anything is downloaded.
        JSONObject login = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
        EmOkHttp.initOkhttpToken(login.getJSONObject("data").getString("loginkey"));
        // Serves the bytes under apk-1.10.0 and publishes a URL to that route; the saved file is
        // later read back under the same name.
        backend.area(WebRoutes.class).putFile("apk-1.10.0", apk);
        backend.area(StartRoutes.class).publish(activity.getPackageName(), "1.10.0",
                backend.url() + "/api/app/file/valid/remotedownload/apk-1.10.0?downloadForCommon=1", "fixes", md5);

        AlertDialog offer = (AlertDialog) check();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's work run before the started service intent is
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent download = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals(md5, download.getStringExtra(SilentDownloadService.UPDATE_MD5));
        // Robolectric records started services but does not run them, so the test builds the
        // service from the captured intent and starts it itself.
        SilentDownloadService service = Robolectric.buildService(SilentDownloadService.class, download)
                .create().startCommand(0, 1).get();
        // Polls for up to ten seconds because the download finishes asynchronously; the service
        // stopping itself marks the end.
        long end = System.currentTimeMillis() + 10000;
        while (!Shadows.shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("download did not finish", Shadows.shadowOf(service).isStoppedBySelf());

        AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
        // The install prompt must be a new dialog, not the offer still showing.
        assertTrue(install != offer && install.isShowing());
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent view = Shadows.shadowOf(activity).getNextStartedActivity();
        // The install is requested with the APK MIME type, and the file on disk must hold exactly
        // the served bytes.
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(AppFileUtils.getApkSilentDownloadPath(), "apk-1.10.0").toPath()));
    }

    @Test
    public void noNewerVersionTellsTheUserWhenAsked() throws Exception {
        // A version published only for another package must not count, and a manual check with the
        // toast then reports the up-to-date text.
        backend.area(StartRoutes.class).publish("some.other.app", "9.0.0", backend.url() + "/other.apk", "");
        assertNull(check(true));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // A published version equal to the installed one gives no dialog either.
        backend.area(StartRoutes.class).publish(activity.getPackageName(), "1.2.0", backend.url() + "/app.apk", "");
        assertNull(check());
    }

    @Test
    public void ignoredVersionIsNotOfferedAgainInIgnoreMode() throws Exception {
        // Setting update_notice to "1" turns on the ignore mode tested here.
        AppApplication.config.update_notice = "1";
        backend.area(StartRoutes.class).publish(activity.getPackageName(), "1.3.0", backend.url() + "/app.apk", "");
        AlertDialog dialog = (AlertDialog) check();
        assertNotNull(dialog);
        // The negative button ignores 1.3.0, so the next check for that same version must show
        // nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertNull(check());

        // A version newer than the ignored one is offered again.
        backend.area(StartRoutes.class).publish(activity.getPackageName(), "1.4.0", backend.url() + "/app.apk", "");
        assertNotNull(check());
    }

    private Dialog check() throws InterruptedException {
        return check(false);
    }

    /**
     * Runs one check and returns the update dialog it showed, or null. The end callback is set by
     * the first call and kept by the helper, so a toast check (second call) reports to it too.
     */
    private Dialog check(boolean toast) throws InterruptedException {
        // Resets the recorded dialogs and toasts so the latest dialog and toast can only come from
        // this check.
        ShadowDialog.reset();
        ShadowToast.reset();
        // A one-element array lets the anonymous callback set the flag, since captured locals must
        // be effectively final.
        final boolean[] done = new boolean[1];
        UpdateHelper.getHelper().checkUpdate(activity, new UpdateHelper.TimedTaskCallback() {
            @Override
            public void showUpdateDialog() {
                done[0] = true;
            }

            @Override
            public void withoutUpdateDialog() {
                done[0] = true;
            }
        });
        await(done);
        if (toast) {
            // Cleared so the second wait lasts until the toast check reports, instead of passing
            // at once.
            done[0] = false;
            UpdateHelper.getHelper().checkUpdate(activity, true);
            await(done);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed counts as no dialog.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Polls for up to ten seconds, idling the main looper each round so callbacks posted to it can
     * run. It fails the test if the flag never turns on.
     */
    private static void await(boolean[] done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("update check did not finish", done[0]);
    }
}
