/*
 * Runs ElneVelManager against a scripted Bluetooth key under Robolectric. setUp makes a 40x30 PNG
 * seal, starts BluetoothUKeyDevice on the streams of a shadow RFCOMM socket to a bonded device
 * named UKEY001, and initialises the manager. The single test then walks through connecting, the
 * PIN check, signing, certificate info and the seal read in that order, each later step using the
 * connection the first one opened. Every listener answer becomes a short string in the shared
 * events queue, and next() takes them one at a time, so each step's result is checked before the
 * next call.
 */
package com.elnevel.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.util.Base64;

import com.elnevel.impl.BralaNixInfoGetListener;
import com.elnevel.impl.QysConnectListener;
import com.elnevel.impl.QysReadSealListener;
import com.elnevel.impl.QysSignResultListener;
import com.elnevel.impl.QysVerifyPinListener;
import com.mividex.gmstd.EsGmDevice;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.cert.BluetoothUKeyDevice;

@RunWith(RobolectricTestRunner.class)
public class ElneVelManagerTest {
    /**
     * Holds the PIN, seal file name, seal bytes and user name given in setUp, and the key pair
     * used to check the signature.
     */
    private BluetoothUKeyDevice key;
    /**
     * A capacity of 10 is well above the six answers the test waits for; add would throw if the
     * queue ever filled.
     */
    private final BlockingQueue<String> events = new ArrayBlockingQueue<>(10);
    private byte[] seal;

    @Before
    public void setUp() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        seal = png.toByteArray();
        key = new BluetoothUKeyDevice("123456", "seal.png", seal, "UKey User");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:01");
        shadowOf(device).setName("UKEY001");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // The key serves on this shadow socket's streams: it reads what is written to the output
        // sink and feeds its answers to the input side.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(EsGmDevice.SERIAL_UUID);
        ShadowBluetoothSocket shadow = shadowOf(socket);
        key.serve(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
        // init comes after the key is serving and the adapter reports the bonded device.
        ElneVelManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Runs after every test, even a failing one: the manager disconnects first, then the key
        // stops.
        ElneVelManager.getInstance().disconnect();
        key.stop();
    }

    private String next() throws InterruptedException {
        // Waits up to 20 s for each answer because the answers arrive asynchronously; a timeout
        // fails with the message instead of hanging.
        String event = events.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer from the key", event);
        return event;
    }

    /**
     * Each call makes a new listener that writes the code, plus the retry value when the
     * three-argument overload is used, into events.
     */
    private QysVerifyPinListener pinListener() {
        return new QysVerifyPinListener() {
            @Override
            public void onVerifySuccess() {
                events.add("pin ok");
            }

            @Override
            public void onVerifyFaild(String code, String msg) {
                events.add("pin " + code);
            }

            @Override
            public void onVerifyFaild(String code, String msg, String retry) {
                events.add("pin " + code + " " + retry);
            }
        };
    }

    @Test
    public void bluetoothKeyConnectsChecksPinSignsAndReadsCertificateAndSeal() throws Exception {
        ElneVelManager manager = ElneVelManager.getInstance();
        manager.startConnect("UKEY001", new QysConnectListener() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onConnectFaild(String msg) {
                events.add("connect failed");
            }
        });
        assertEquals("connected", next());
        assertEquals("UKEY001", manager.getConnectDeviceSn());

        // A wrong PIN goes first. It must fail with code 104 and a retry value of 5 through the
        // three-argument overload, and the right PIN must then succeed.
        manager.verifyPin("000000", pinListener());
        assertEquals("pin 104 5", next());
        manager.verifyPin("123456", pinListener());
        assertEquals("pin ok", next());

        // The manager is given a base64 SHA-256 digest, not the document bytes.
        byte[] documentDigest = MessageDigest.getInstance("SHA-256").digest("pdf bytes".getBytes());
        String[] p7 = new String[1];
        manager.signature(Base64.encodeToString(documentDigest, Base64.NO_WRAP), true, new QysSignResultListener() {
            @Override
            public void onSignResult(String p7Data) {
                p7[0] = p7Data;
                events.add("signed");
            }

            @Override
            public void onSignError(String code, String msg) {
                events.add("sign " + code);
            }
        });
        assertEquals("signed", next());
        // The answer is a base64 DER CMS ContentInfo, and the first SignerInfo is taken from it.
        ContentInfo info = ContentInfo.getInstance(new ASN1InputStream(Base64.decode(p7[0], Base64.DEFAULT)).readObject());
        SignerInfo signer = SignerInfo.getInstance(SignedData.getInstance(info.getContent()).getSignerInfos().getObjectAt(0));
        Signature verify = Signature.getInstance("SHA256withRSA");
        verify.initVerify(key.keyPair.getPublic());
        // In CMS the signature covers the DER of the signed attributes, so it is checked against
        // them with the key's public key, not against the digest directly.
        verify.update(signer.getAuthenticatedAttributes().getEncoded());
        assertTrue(verify.verify(signer.getEncryptedDigest().getOctets()));

        manager.getCertInfo("UKEY001", new BralaNixInfoGetListener() {
            @Override
            public void onCertInfoGetSuccess(String sigAlgName, String startTime, String endTime) {
                events.add("cert " + sigAlgName);
            }

            @Override
            public void onCertInfoGetFaild(String code, String msg) {
                events.add("cert " + code);
            }
        });
        // The reported algorithm name must match the one the signature was just verified with.
        assertEquals("cert SHA256withRSA", next());

        String[] sealBase64 = new String[1];
        manager.readUkeySeal(new QysReadSealListener() {
            @Override
            public void onReadSuccess(String base64, int width, int height) {
                sealBase64[0] = base64;
                events.add("seal " + width + "x" + height);
            }

            @Override
            public void onReadFaild(String code, String msg) {
                events.add("seal " + code);
            }
        });
        assertEquals("seal 40x30", next());
        // The seal bytes must come back unchanged, with the size reported as the PNG's 40x30.
        assertArrayEquals(seal, Base64.decode(sealBase64[0], Base64.DEFAULT));
    }
}
