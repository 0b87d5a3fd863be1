/*
 * Drives a seal signature end to end against a CertServer started for each test. An order is added
 * and activated, a sign session is registered under its sid, and a password is saved. The sign
 * screen opens with that sid and loads the seal list in the background. The password dialog is
 * then answered wrongly and then correctly. The checks cover the bound seal, the result code, the
 * signed flag and the server's per-file, per-signer sign log.
 */
package com.jaltenia.sdk.mobilecert.ui;

import static com.jaltenia.sdk.mobilecert.CertTestSupport.activate;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.addOrder;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.app;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.editTexts;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.startServer;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cert.seal.CertSignImpl;
import dialog.ConfirmPasswordDialog;
import prefs.PrefsUtil;
import standin.cert.CertServer;

@RunWith(RobolectricTestRunner.class)
public class CertSignTest {
    private CertServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        // CertSignImpl.instance is static, so a signer left running by one test would outlive it;
        // it is stopped before the server goes away.
        if (CertSignImpl.instance != null) {
            CertSignImpl.instance.stop();
        }
        server.stop();
    }

    @Test
    public void sealSignWithCertificateIsVerifiedByServerAndLogged() throws Exception {
        addOrder(server, "o1", "c1", "测试公司", 1, "s1");
        // The pub digest returned by activation is the key under which the server keeps the issued
        // certificate and its sign log.
        String digest = activate(server, "o1", "c1").getPubDigest();
        CertServer.SignSession session = new CertServer.SignSession();
        session.signSid = "sid1";
        session.fileName = "合同.pdf";
        session.document = "document to sign".getBytes();
        session.signer = "张三";
        server.signSessions.put("sid1", session);
        // The test uses this saved password as the right answer; "000000" below must differ from
        // it.
        PrefsUtil.savePassword(app(), "246810");

        Intent intent = new Intent(app(), QMobileCertSignActivity.class).putExtra("ARGS_SIGNSID", "sid1");
        QMobileCertSignActivity activity = Robolectric.buildActivity(QMobileCertSignActivity.class, intent).setup().get();
        // Seals arrive asynchronously after setup, so the test polls until exactly one is listed
        // before clicking sign.
        waitFor(() -> activity.seals.size() == 1);
        assertEquals("s1", activity.seals.get(0).id);
        activity.signButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ConfirmPasswordDialog confirm = (ConfirmPasswordDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("ConfirmPasswordDialog");
        AlertDialog dialog = (AlertDialog) confirm.getDialog();
        editTexts(dialog.getWindow().getDecorView()).get(0).setText("000000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong password only raises a toast. The server must have no seal bound to the session
        // yet.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(server.signSessions.get("sid1").boundSeals.isEmpty());

        // The same dialog object is reused, so a wrong answer keeps it open for a second try.
        editTexts(dialog.getWindow().getDecorView()).get(0).setText("246810");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sign call finishes off the main thread; lastResult becomes non-null when it returns,
        // and code 0 is the success value the test expects.
        waitFor(() -> activity.lastResult != null);
        assertEquals(0, activity.lastResult.code);
        assertEquals("s1", server.signSessions.get("sid1").boundSeals.get(0));

        waitFor(() -> session.signed);
        // signLog maps file name to signer to count, so one completed signature gives 1 for this
        // file and signer.
        assertEquals(Integer.valueOf(1), server.issued.get(digest).signLog.get("合同.pdf").get("张三"));
        // A successful sign must not send the unbind request.
        assertFalse(server.requests.contains("app/cert/mobileSeal/sign/unbind"));
    }
}
