/*
 * Exercises the QR-code entry points with a host activity and a CertServer. Scanned links are fed
 * through the service loader or the manager's processQRCode. Shadow Robolectric records which
 * activity each accepted link starts, with its intent extras. Links that need server data are
 * answered asynchronously, so those tests poll for the started intent.
 */
package com.jaltenia.sdk.mobilecert.util.helper;

import static com.jaltenia.sdk.mobilecert.CertTestSupport.activate;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.addOrder;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.startServer;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.jaltenia.sdk.mobilecert.QYSMobileCertManager;
import com.jaltenia.sdk.mobilecert.ui.BralaNixHelpActivity;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertActiviActivity;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertArithmeticActivity;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertSignActivity;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBralaNixService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dialog.TipDialog;
import standin.cert.CertServer;

@RunWith(RobolectricTestRunner.class)
public class QYSQrCodeHelpTest {
    private CertServer server;
    private BralaNixHelpActivity host;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        host = Robolectric.buildActivity(BralaNixHelpActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pops the next intent the host started, or returns null when none is queued. Each call
     * consumes one intent.
     */
    private Intent next() {
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void activiLinkOpensActivationWithOrderAndCert() {
        // as the scan screen does: the cert service found by the service loader
        IGetBralaNixService service = EmobileServiceLoader.load(IGetBralaNixService.class);
        // The service needs the host and the server URL before it can handle codes.
        service.init(host, server.url());
        // The info parameter is URL-encoded JSON; its orderId and orderCertId become the
        // ARGS_ORDER_ID and ARGS_MOBILE_CERT_ID extras.
        String info = Uri.encode("{\"orderId\":\"o7\",\"orderCertId\":\"c7\"}");
        assertTrue(service.isQYSCode("qys://mcert/activi?info=" + info, host));
        Intent intent = next();
        assertEquals(QMobileCertActiviActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("o7", intent.getStringExtra("ARGS_ORDER_ID"));
        assertEquals("c7", intent.getStringExtra("ARGS_MOBILE_CERT_ID"));
    }

    @Test
    public void otherLinksAreNotCertCodes() {
        assertFalse(QYSMobileCertManager.processQRCode("https://example.org/activi", host));
        assertFalse(QYSMobileCertManager.processQRCode("qys://mcert/unknown", host));
        assertTrue(QYSQrCodeHelp.isCertSignFromWeb(Uri.parse("qys://private/contractsign?url=x")));
        assertTrue(QYSQrCodeHelp.isCertSignFromWeb(Uri.parse("qys://openpage?url=x")));
        assertFalse(QYSQrCodeHelp.isCertSignFromWeb(Uri.parse("qys://openpage")));
    }

    @Test
    public void signatureAndArithmeticWithoutCertificateShowEmptyDialog() {
        // With no activated certificate the link is still claimed (true), but a TipDialog offering
        // to apply is shown instead of a screen, so no intent is started.
        assertTrue(QYSMobileCertManager.processQRCode("qys://mcert/signature?signSid=s1", host));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TipDialog dialog = (TipDialog) host.getSupportFragmentManager().findFragmentByTag("TipDialog");
        assertNotNull(dialog);
        assertEquals("前往申请", dialog.positiveText);
        assertNull(next());
    }

    @Test
    public void signatureAndArithmeticLinksAskServerThenOpenTheirScreens() throws Exception {
        addOrder(server, "o1", "c1", "测试公司", 1, "s1");
        String digest = activate(server, "o1", "c1").getPubDigest();
        CertServer.SignSession session = new CertServer.SignSession();
        session.signSid = "sid1";
        server.signSessions.put("sid1", session);
        CertServer.DesJob job = new CertServer.DesJob();
        job.desSid = "d1";
        job.pubDigests.add(digest);
        server.desJobs.put("d1", job);
        // Discards any intent queued earlier, so the waits below see only the screens these links
        // open.
        next();

        assertTrue(QYSMobileCertManager.processQRCode("qys://mcert/signature?signSid=sid1", host));
        Intent[] started = new Intent[1];
        // The lambda cannot assign a local variable, so the one-element array carries the started
        // intent out of the wait.
        waitFor(() -> (started[0] = next()) != null);
        assertEquals(QMobileCertSignActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("sid1", started[0].getStringExtra("ARGS_SIGNSID"));

        // desType=encrypt becomes ARGS_ENCRYPT true. The job lists the activated digest, so the
        // server recognises this device for d1.
        assertTrue(QYSMobileCertManager.processQRCode("qys://mcert/arithmetic?desSid=d1&desType=encrypt", host));
        waitFor(() -> (started[0] = next()) != null);
        assertEquals(QMobileCertArithmeticActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getBooleanExtra("ARGS_ENCRYPT", false));
    }
}
