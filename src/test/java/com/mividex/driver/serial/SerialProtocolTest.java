/*
 * Runs SerialProtocol.transceive over a Link transport whose writes go straight into a
 * BleApduKeyDevice and whose key replies wait in a byte buffer until read. The transport is a
 * static setting, so tearDown clears it. The test checks the handshake frame, the response bytes
 * and that the key saw no malformed frame.
 */
package com.mividex.driver.serial;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import standin.cert.BleApduKeyDevice;

@RunWith(RobolectricTestRunner.class)
public class SerialProtocolTest {

    /** Serial link to the stand-in key: what the host writes reaches the key at once. */
    static final class Link implements SerialTransport {
        final BleApduKeyDevice key = new BleApduKeyDevice();
        final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        @Override
        public synchronized boolean write(byte[] data, int length) {
            // Replies produced while handling this write are appended to pending, so a following
            // read() returns them.
            key.fromHost(data, length, bytes -> pending.write(bytes, 0, bytes.length));
            return true;
        }

        @Override
        public synchronized int read(byte[] buffer) {
            // read() drains at most buffer.length bytes. The rest is kept by resetting pending and
            // writing the tail back, e.g. 10 pending bytes with a 4-byte buffer leave 6.
            byte[] bytes = pending.toByteArray();
            int n = Math.min(bytes.length, buffer.length);
            System.arraycopy(bytes, 0, buffer, 0, n);
            pending.reset();
            pending.write(bytes, n, bytes.length - n);
            return n;
        }

        @Override
        public synchronized void clearBuffer() {
            pending.reset();
        }

        @Override
        public long getSessionId() {
            return 1;
        }

        @Override
        public boolean isDisconnected() {
            return false;
        }
    }

    @After
    public void tearDown() {
        // The transport is static, so a Link left installed would carry over into other tests.
        SerialProtocol.setTransport(null);
    }

    @Test
    public void handshakeThenApduOverSerialLink() {
        Link link = new Link();
        SerialProtocol.setTransport(link);
        byte[] apdu = {0x00, (byte) 0xB0, 0x00, 0x00, 0x03, 0x01, 0x02, 0x03};
        byte[] response = new byte[64];
        int[] length = new int[1];

        assertEquals(0, SerialProtocol.transceive(apdu, apdu.length, response, length));

        // The first host frame is the handshake: 0x10 at byte 6 and 41 bytes long.
        assertEquals(0x10, link.key.hostFrames.get(0)[6]);
        assertEquals(41, link.key.hostFrames.get(0).length);
        // Five bytes come back: three data bytes, the last being 0x03, then a status word starting
        // 0x90.
        assertEquals(5, length[0]);
        assertEquals(0x03, response[2]);
        assertEquals((byte) 0x90, response[3]);
        assertEquals(0, link.key.badFramesFromHost);
    }
}
