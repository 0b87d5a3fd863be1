/*
 * Checks certificate activation and the detail screen against a CertServer started fresh for each
 * test. The first test checks the stored entity, the split of the SM2 key between app and server,
 * and the issued certificate. The second clears the stored certificate to force the detail screen
 * to fetch it and the seals. The third checks the outline drawn around a tapped seal.
 */
package com.jaltenia.sdk.mobilecert.ui;

import static com.jaltenia.sdk.mobilecert.CertTestSupport.activate;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.addOrder;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.app;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.startServer;
import static com.jaltenia.sdk.mobilecert.CertTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.QMobielCertItemInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;

import cert.DigestSigner;
import standin.cert.CertServer;
import standin.cert.Sm2;
import store.EntityStore;

@RunWith(RobolectricTestRunner.class)
public class CertActivationTest {
    /**
     * A new server per test, started in setUp and stopped in tearDown.
     */
    private CertServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void activationMakesSharedSm2KeyAndStoresIssuedCertificate() throws Exception {
        // Company type 1 yields an entity for which isPersonal() is false, as asserted below.
        addOrder(server, "o1", "c1", "测试公司", 1, "s1");

        MobileCertEntity entity = activate(server, "o1", "c1");

        CertServer.Issued issued = server.issued.get(entity.getPubDigest());
        assertEquals(1, EntityStore.instance.count());
        assertEquals("测试公司", entity.getCommonName());
        assertFalse(entity.isPersonal());
        // the app's share (kept encrypted as d2) and the server's d2 give the issued public key
        BigInteger d1 = new BigInteger(DigestSigner.keyShare(entity));
        // Multiplying the two shares, inverting mod N and subtracting one gives d with (1 + d)^-1
        // = d1·d2 mod N. Then d·G must equal the issued public key; normalize puts the point in
        // affine form before the comparison.
        BigInteger d = d1.multiply(issued.d2).modInverse(Sm2.N).subtract(BigInteger.ONE).mod(Sm2.N);
        assertEquals(issued.publicKey, Sm2.G.multiply(d).normalize());
        // Activation marks the order's certificate complete on the server.
        assertTrue(server.orders.get("o1").certs.get(0).complete);
        // The stored X.509 subject is expected to be just CN=<company>, so stripping "CN=" leaves
        // the company name.
        assertEquals("测试公司", EntityStore.instance.getAll().get(0).getCertificate()
                .getSubjectX500Principal().getName().replace("CN=", ""));
    }

    @Test
    public void detailFetchesMissingCertificateAndSeals() throws Exception {
        addOrder(server, "o2", "c2", "个人", 0, "s9");
        MobileCertEntity entity = activate(server, "o2", "c2");
        // Removing the certificate forces the detail screen to fetch it from the server.
        entity.setCertBase64(null);
        EntityStore.instance.save(entity);
        QMobielCertItemInfo info = new QMobielCertItemInfo();
        info.entity = EntityStore.instance.getAll().get(0);
        Intent intent = new Intent(app(), QMobileCertDetailActivity.class);
        intent.putExtra("INTENT_EXTRA", info);

        QMobileCertDetailActivity activity = Robolectric.buildActivity(QMobileCertDetailActivity.class, intent)
                .setup().get();

        // Both the fetched certificate and the seal list must arrive before the checks.
        waitFor(() -> activity.certInfo.entity.getCertificate() != null && !activity.certInfo.sealList.isEmpty());
        assertEquals("s9", activity.certInfo.sealList.get(0).id);
        // The validity row is filled from the fetched certificate; the check looks only for 至 in
        // its text.
        assertTrue(activity.validityView.valueText.getText().toString().contains("至"));
        // The detail screen writes the fetched certificate back to the store.
        assertTrue(EntityStore.instance.getAll().get(0).getCertificate() != null);
    }

    @Test
    public void tappingASealInTheDetailOutlinesIt() throws Exception {
        addOrder(server, "o3", "c3", "个人", 0, "s7");
        QMobielCertItemInfo info = new QMobielCertItemInfo();
        info.entity = activate(server, "o3", "c3");
        Intent intent = new Intent(app(), QMobileCertDetailActivity.class).putExtra("INTENT_EXTRA", info);
        QMobileCertDetailActivity activity = Robolectric.buildActivity(QMobileCertDetailActivity.class, intent)
                .setup().get();
        // The order has one seal, s7, so exactly one image view appears once the seals are loaded.
        waitFor(() -> activity.sealListView.images.getChildCount() == 1);
        View seal = activity.sealListView.images.getChildAt(0);
        seal.performClick();
        // The tap must redraw the seal's background with a #015BED stroke.
        assertEquals(Color.parseColor("#015BED"), shadowOf((GradientDrawable) seal.getBackground()).getStrokeColor());
    }
}
