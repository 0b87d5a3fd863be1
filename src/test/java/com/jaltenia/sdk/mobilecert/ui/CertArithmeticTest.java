/*
 * Runs QMobileCertArithmeticActivity on encryption and decryption jobs served by a CertServer
 * started fresh for each test. run() opens the screen for a job id and direction, waits for the
 * job info, submits, and returns the result text once it shows. The round-trip test encrypts with
 * the activated certificate, then feeds the ciphertext back as a new decryption job. The refusal
 * test uses a job that names another certificate and expects a toast, no waiting dialog and no
 * result.
 */
package com.jaltenia.sdk.mobilecert.ui;

import static com.jaltenia.sdk.mobilecert.CertTestSupport.activate;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.addOrder;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.app;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.startServer;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.cert.CertServer;

@RunWith(RobolectricTestRunner.class)
public class CertArithmeticTest {
    private CertServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Precondition: the job is registered with the title 报价单, and a certificate has been
     * activated.
     */
    private String run(String desSid, boolean encrypt) throws Exception {
        Intent intent = new Intent(app(), QMobileCertArithmeticActivity.class)
                .putExtra("ARGS_DESSID", desSid).putExtra("ARGS_ENCRYPT", encrypt);
        QMobileCertArithmeticActivity activity = Robolectric.buildActivity(QMobileCertArithmeticActivity.class, intent)
                .setup().get();
        // desInfo is set only when the job details arrive from the server.
        waitFor(() -> activity.desInfo != null);
        assertEquals("报价单", activity.desInfoView.titleText.getText().toString());
        activity.submitButton.performClick();
        waitFor(() -> activity.resultView.resultText.getVisibility() == View.VISIBLE);
        // After success the job info view is hidden and the key used is shown next to the result.
        assertEquals(View.GONE, activity.desInfoView.getVisibility());
        assertEquals(activity.privateKey, activity.resultView.keyText.getText().toString());
        return activity.resultView.resultText.getText().toString();
    }

    @Test
    public void encryptThenDecryptWithTheSameCertificate() throws Exception {
        addOrder(server, "o1", "c1", "测试公司", 1, "s1");
        String digest = activate(server, "o1", "c1").getPubDigest();
        CertServer.DesJob job = new CertServer.DesJob();
        job.desSid = "enc";
        job.title = "报价单";
        job.content = "价格 100 元";
        // Listing the activated certificate's digest makes this certificate eligible for the job.
        job.pubDigests.add(digest);
        server.desJobs.put("enc", job);

        String cipher = run("enc", true);
        assertNotEquals("价格 100 元", cipher);

        CertServer.DesJob back = new CertServer.DesJob();
        back.desSid = "dec";
        back.title = "报价单";
        // The ciphertext from the first run becomes the content of the decryption job; getting the
        // plaintext back proves the round trip.
        back.content = cipher;
        server.desJobs.put("dec", back);
        assertEquals("价格 100 元", run("dec", false));
    }

    @Test
    public void submitRefusedByTheServerClosesTheWaitingDialogAndSaysWhy() throws Exception {
        addOrder(server, "o1", "c1", "测试公司", 1, "s1");
        activate(server, "o1", "c1");
        CertServer.DesJob job = new CertServer.DesJob();
        job.desSid = "other";
        job.title = "报价单";
        job.content = "价格 100 元";
        // This digest matches no stored certificate, so the server refuses the job.
        job.pubDigests.add("a certificate of someone else");
        server.desJobs.put("other", job);

        Intent intent = new Intent(app(), QMobileCertArithmeticActivity.class)
                .putExtra("ARGS_DESSID", "other").putExtra("ARGS_ENCRYPT", true);
        QMobileCertArithmeticActivity activity = Robolectric.buildActivity(QMobileCertArithmeticActivity.class, intent)
                .setup().get();
        waitFor(() -> activity.desInfo != null);
        activity.submitButton.performClick();
        // The waiting dialog is shown synchronously on the click, before any reply.
        assertTrue(activity.waitingDialog.isShowing());
        waitFor(() -> "证书无权处理该任务".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the dialog must be dismissed and the result view stays GONE.
        assertFalse(activity.waitingDialog.isShowing());
        assertEquals(View.GONE, activity.resultView.getVisibility());
    }
}
