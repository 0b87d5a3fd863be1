// Stand-in for a USB smart-card key: answers the USB channel's framed APDUs.
package standin.cert;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * The key behind the USB bulk endpoints. The host sends a 10-byte header (0x6F, 16-bit
 * little-endian length, sequence in byte 6) and the APDU, in pieces of at most 512 bytes; a header
 * with byte 8 = 0x10 asks for the rest of a chained answer. Answers carry a 10-byte header (0x80,
 * length, the sequence, byte 9 = 0x01 when more follows) and at most 64 data bytes each; longer
 * answers are chained. Commands: SELECT (A4), GET CHALLENGE (84, Le random bytes), INTERNAL
 * AUTHENTICATE (88: answers 90 01 "busy" once, then the data XOR 0x5A), others 6D00.
 */
public class UsbKeyDevice {
    public static final int CHUNK = 64;

    /** The key currently plugged in (what the USB connection shadow talks to). */
    public static volatile UsbKeyDevice attached;

    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final Deque<byte[]> outgoing = new ArrayDeque<>();
    private byte[] chainedRest;
    private int lastSequence;
    private byte[] busyAnswer;
    /** Every complete frame the host sent, header included. */
    public final List<byte[]> hostFrames = new ArrayList<>();

    public synchronized int fromHost(byte[] data, int offset, int length) {
        incoming.write(data, offset, length);
        byte[] buffer = incoming.toByteArray();
        while (buffer.length >= 10) {
            int payload = (buffer[1] & 0xff) | ((buffer[2] & 0xff) << 8);
            if (buffer.length < 10 + payload) {
                break;
            }
            byte[] frame = Arrays.copyOf(buffer, 10 + payload);
            hostFrames.add(frame);
            handle(frame);
            buffer = Arrays.copyOfRange(buffer, 10 + payload, buffer.length);
        }
        incoming.reset();
        incoming.write(buffer, 0, buffer.length);
        return length;
    }

    public synchronized int toHost(byte[] buffer, int offset, int length) {
        byte[] frame = outgoing.poll();
        if (frame == null) {
            return -1;
        }
        int n = Math.min(length, frame.length);
        System.arraycopy(frame, 0, buffer, offset, n);
        return n;
    }

    private byte[] frame(byte[] data, int from, int to, boolean more) {
        byte[] out = new byte[10 + (to - from)];
        out[0] = (byte) 0x80;
        out[1] = (byte) (to - from);
        out[2] = (byte) ((to - from) >> 8);
        out[6] = (byte) lastSequence;
        out[9] = (byte) (more ? 0x01 : 0x00);
        System.arraycopy(data, from, out, 10, to - from);
        return out;
    }

    private void reply(byte[] answer) {
        if (answer.length > CHUNK) {
            outgoing.add(frame(answer, 0, CHUNK, true));
            chainedRest = Arrays.copyOfRange(answer, CHUNK, answer.length);
        } else {
            outgoing.add(frame(answer, 0, answer.length, false));
        }
    }

    private void handle(byte[] frame) {
        lastSequence = frame[6] & 0xff;
        if ((frame[8] & 0xff) == 0x10) {
            byte[] rest = chainedRest == null ? new byte[0] : chainedRest;
            chainedRest = null;
            outgoing.add(frame(rest, 0, rest.length, false));
            return;
        }
        byte[] apdu = Arrays.copyOfRange(frame, 10, frame.length);
        if (apdu.length == 0) {
            byte[] answer = busyAnswer != null ? busyAnswer : new byte[]{(byte) 0x6F, 0x00};
            busyAnswer = null;
            reply(answer);
            return;
        }
        reply(answer(apdu));
    }

    private byte[] withSw(byte[] data, int sw) {
        byte[] out = Arrays.copyOf(data, data.length + 2);
        out[data.length] = (byte) (sw >> 8);
        out[data.length + 1] = (byte) sw;
        return out;
    }

    private byte[] answer(byte[] apdu) {
        if (apdu.length < 4) {
            return withSw(new byte[0], 0x6700);
        }
        switch (apdu[1] & 0xff) {
            case 0xA4:
                return withSw(new byte[0], 0x9000);
            case 0x84: {
                int le = apdu.length > 4 ? apdu[4] & 0xff : 8;
                byte[] random = new byte[le];
                new java.security.SecureRandom().nextBytes(random);
                return withSw(random, 0x9000);
            }
            case 0x88: {
                int lc = apdu.length > 4 ? apdu[4] & 0xff : 0;
                byte[] out = new byte[lc];
                for (int i = 0; i < lc; i++) {
                    out[i] = (byte) (apdu[5 + i] ^ 0x5A);
                }
                busyAnswer = withSw(out, 0x9000);
                return new byte[]{(byte) 0x90, 0x01};
            }
            default:
                return withSw(new byte[0], 0x6D00);
        }
    }
}
