/*
 * Drives the openApp and udpRequest page commands through a BridgeTestBed that is built before
 * each test and closed after it. openApp is checked by the intent the activity starts:
 * ACTION_VIEW, with the params appended to androidScheme as a query. The same command must answer
 * errCode -1 when no scheme is given. udpRequest is checked by a real socket on the loopback
 * address, which must receive the data string.
 */
package com.zalmevel.app.businesskit.command;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** A page opens another app (openApp) and sends a UDP datagram (udpRequest). */
@RunWith(RobolectricTestRunner.class)
public class AppCommandsTest {

    private BridgeTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new BridgeTestBed();
    }

    @After
    public void tearDown() {
        bed.close();
    }

    @Test
    public void openAppByLinkAddsTheParamsToTheLink() throws Exception {
        JSONObject answer = bed.call("openApp", new JSONObject().put("androidScheme", "otherapp://open")
                .put("params", new JSONObject().put("id", "5")));
        assertEquals(0, answer.getInt("errCode"));
        Intent started = shadowOf(bed.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("otherapp://open?id=5", started.getDataString());
    }

    @Test
    public void openAppWithoutSchemeIsAnError() throws Exception {
        assertEquals(-1, bed.call("openApp", new JSONObject()).getInt("errCode"));
    }

    @Test
    public void udpRequestSendsTheDataToTheAddress() throws Exception {
        // Port 0 lets the system pick a free port, which is then put into udpAddress as host:port.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            // With the timeout, receive throws after 5 s and fails the test instead of blocking
            // forever when no datagram comes.
            socket.setSoTimeout(5000);
            // the command answers nothing: the page's call is fire-and-forget
            bed.send("udpRequest", new JSONObject().put("udpAddress", "127.0.0.1:" + socket.getLocalPort())
                    .put("data", "ping-7"));
            // The 64-byte buffer holds the 6-byte payload, and only getLength bytes are decoded.
            DatagramPacket packet = new DatagramPacket(new byte[64], 64);
            socket.receive(packet);
            assertEquals("ping-7", new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
        }
    }
}
