/*
 * Runs ApduTransport's framed exchange against a BleApduKeyDevice. The static listener feeds every
 * frame the host writes into the key, and the key's answers go straight back into
 * ApduTransport.parse. Because both sides run in one call chain, sendApdu returns with the answer
 * already parsed. The key keeps each host frame and counts bad ones, so the tests can check
 * framing byte by byte.
 */
package com.mividex.driver.apdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import standin.cert.BleApduKeyDevice;

@RunWith(RobolectricTestRunner.class)
public class ApduTransportTest {
    private BleApduKeyDevice key;

    @Before
    public void setUp() {
        key = new BleApduKeyDevice();
        // ApduTransport state is static; cancel() clears whatever a previous test left before the
        // new listener is set.
        ApduTransport.cancel();
        // Returning true reports the write as accepted; the key's replies are parsed synchronously
        // inside the write.
        ApduTransport.listener = (data, length) -> {
            key.fromHost(data, length, bytes -> ApduTransport.parse(bytes, bytes.length));
            return true;
        };
    }

    @After
    public void tearDown() {
        ApduTransport.listener = null;
    }

    @Test
    public void framesCarryLengthComplementAndCrc() {
        // Pins the key's CRC-16 to a fixed value over the nine ASCII digits, so the frame checks
        // below rest on a known checksum.
        assertEquals(0xFEE8, BleApduKeyDevice.crc16("123456789".getBytes(StandardCharsets.US_ASCII), 0, 9));
        byte[] apdu = {0x00, (byte) 0xA4, 0x04, 0x00, 0x02, 0x3F, 0x00};
        byte[] recv = new byte[64];
        int[] len = new int[1];

        assertEquals(0, ApduTransport.sendApdu(apdu, apdu.length, recv, len));

        // The answer is four bytes with 0x90 at index 2, i.e. two data bytes and then a two-byte
        // status word.
        assertEquals(4, len[0]);
        assertEquals(0x3F, recv[0]);
        assertEquals((byte) 0x90, recv[2]);
        assertEquals(0, key.badFramesFromHost);
        byte[] poll = key.hostFrames.get(0);
        // Before the command, the host sends a poll frame, which carries 0x01 at byte 6; the
        // command frame carries 0x08 there.
        assertEquals(0x01, poll[6]);
        byte[] command = key.hostFrames.get(1);
        assertEquals(0xff, command[0] & 0xff);
        assertEquals(0xaa, command[1] & 0xff);
        // Byte 3 is the payload length, the 7 APDU bytes plus 3 = 10, and byte 5 is its one's
        // complement: ~10 & 0xff = 0xF5.
        assertEquals(apdu.length + 3, command[3]);
        assertEquals(~command[3] & 0xff, command[5] & 0xff);
        assertEquals(0x08, command[6]);
    }

    @Test
    public void badCrcIsIgnoredAndLongAnswerComesInChunks() {
        byte[] recv = new byte[512];
        int[] len = new int[1];
        byte[] select = {0x00, (byte) 0xA4, 0x00, 0x00};
        assertEquals(0, ApduTransport.sendApdu(select, select.length, recv, len));

        // The key corrupts its next answer. The transport must drop it and still finish: Le 0xFA
        // asks for 250 bytes, so 250 data bytes plus a two-byte status word gives 252.
        key.corruptNext = true;
        byte[] challenge = {0x00, (byte) 0x84, 0x00, 0x00, (byte) 0xFA};
        assertEquals(0, ApduTransport.sendApdu(challenge, challenge.length, recv, len));
        assertEquals(252, len[0]);
        assertEquals((byte) 249, recv[249]);
        assertEquals((byte) 0x90, recv[250]);
        // At least one host frame carries 0x02 at byte 6, which the earlier command and poll
        // frames do not use.
        assertTrue(key.hostFrames.stream().anyMatch(f -> f[6] == 0x02));
    }
}
