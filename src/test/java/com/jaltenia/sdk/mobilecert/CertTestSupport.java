/*
 * Provides the shared steps for the certificate UI tests. startServer starts a CertServer and
 * points the SDK at its URL, so tests call it before addOrder and activate. addOrder registers an
 * order with one certificate and its seals. activate drives the activation screen to a stored
 * entity, using waitFor to pump the Robolectric main looper while network replies arrive.
 * editTexts finds input fields inside dialog views.
 */
package com.jaltenia.sdk.mobilecert;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertActiviActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.cert.CertServer;
import store.EntityStore;

/**
 * Shared steps of the certificate tests: the stand-in server with one order, waiting for the
 * network callbacks, and activating a certificate through the activation screen.
 */
public final class CertTestSupport {
    /**
     * Only static helpers; no instances.
     */
    private CertTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static CertServer startServer() throws Exception {
        CertServer server = new CertServer().start();
        // initSDK is given the server URL, so the SDK's network calls in a test reach this server.
        QYSMobileCertManager.initSDK(app(), server.url(), "");
        return server;
    }

    /**
     * Runs the main looper (advancing its clock) until the condition holds, for at most 15 s.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses real time, while each pass advances the looper clock by 100 ms. The
        // test fails with "timed out" once 15 real seconds pass without the condition holding.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor runs the posted tasks and advances looper time, so delayed callbacks fire.
            // The sleep gives background threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    public static CertServer.Order addOrder(CertServer server, String orderId, String certId, String company,
                                            int companyType, String... sealIds) {
        // Each order holds one certificate. Seal names are derived from their ids, for example
        // "s1" becomes "seal s1".
        CertServer.Order order = new CertServer.Order();
        order.orderId = orderId;
        order.companyName = company;
        order.companyType = companyType;
        CertServer.OrderCert cert = new CertServer.OrderCert();
        cert.id = certId;
        for (String sealId : sealIds) {
            CertServer.Seal seal = new CertServer.Seal();
            seal.id = sealId;
            seal.name = "seal " + sealId;
            cert.sealList.add(seal);
        }
        order.certs.add(cert);
        // Orders are keyed by orderId, so adding the same id again replaces the earlier order.
        server.orders.put(orderId, order);
        return order;
    }

    /**
     * Activates the order's certificate through the activation screen and returns the stored
     * entity, with the issued certificate stored on it as the detail screen would.
     */
    public static MobileCertEntity activate(CertServer server, String orderId, String certId) throws Exception {
        Intent intent = new Intent(app(), QMobileCertActiviActivity.class);
        intent.putExtra("ARGS_ORDER_ID", orderId);
        intent.putExtra("ARGS_MOBILE_CERT_ID", certId);
        QMobileCertActiviActivity activity = Robolectric.buildActivity(QMobileCertActiviActivity.class, intent)
                .setup().get();
        // The apply button becomes enabled only after the screen has loaded the order, so clicking
        // earlier would do nothing useful.
        waitFor(() -> activity.applyButton.isEnabled());
        // Counting first lets the wait detect one new entity even when the store already holds
        // some.
        int before = EntityStore.instance.count();
        activity.applyButton.performClick();
        waitFor(() -> EntityStore.instance.count() > before);
        MobileCertEntity entity = activity.createdEntity;
        // The server records issued certificates by the entity's public key digest; the
        // certificate is copied onto the entity and saved again.
        entity.setCertBase64(server.issued.get(entity.getPubDigest()).certBase64);
        EntityStore.instance.save(entity);
        return entity;
    }

    /**
     * Walks the view tree depth first in child order. A root that is itself an EditText gives a
     * one-element list; any other non-group view gives an empty list.
     */
    public static List<EditText> editTexts(View root) {
        List<EditText> out = new ArrayList<>();
        if (root instanceof EditText) {
            out.add((EditText) root);
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(editTexts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
