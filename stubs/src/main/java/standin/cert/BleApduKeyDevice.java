// Stand-in for a BLE smart-card key: answers the APDU transport's frames (FF AA, length and its complement, type, payload, CRC-16/UMTS).
package standin.cert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * The key side of the framed APDU link (over BLE frames or a serial byte stream). A name frame
 * (type 10) is acknowledged with type 90. To a poll (type 01) it answers a status frame (type 83:
 * ready, and the type of the last command it took); to a command (type 00 or 08) it answers an
 * acknowledgement (80) and the response (84), or for responses over 200 bytes a status "3 with
 * length" and the chunks (85) asked for with type 02. The APDU is answered by echoing its data
 * with 9000 (or, for GET CHALLENGE with Le, that many bytes with 9000). Frames whose CRC or
 * length check fails are ignored. With corruptNext set, the next answer frame goes out with a bad
 * CRC first.
 */
public class BleApduKeyDevice {
    public static final int BIG = 200;

    private byte[] buffer = new byte[0];
    private int lastCommandType;
    private byte[] pendingResponse;
    public boolean corruptNext;
    public final List<byte[]> hostFrames = new ArrayList<>();
    public int badFramesFromHost;

    /** CRC-16/UMTS: polynomial 0x8005, initial value 0, no reflection, no final XOR. */
    public static int crc16(byte[] data, int offset, int length) {
        int crc = 0;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x8005 : crc << 1;
            }
        }
        return crc & 0xffff;
    }

    public static byte[] frame(int type, byte[] payload) {
        int total = payload.length + 3;
        byte[] out = new byte[payload.length + 9];
        out[0] = (byte) 0xff;
        out[1] = (byte) 0xaa;
        out[2] = (byte) (total >> 8);
        out[3] = (byte) total;
        out[4] = (byte) ~(total >> 8);
        out[5] = (byte) ~total;
        out[6] = (byte) type;
        System.arraycopy(payload, 0, out, 7, payload.length);
        int crc = crc16(out, 2, total + 2);
        out[total + 4] = (byte) (crc >> 8);
        out[total + 5] = (byte) crc;
        return out;
    }

    /** Takes what the host wrote; answers go to toHost. */
    public synchronized void fromHost(byte[] data, int length, Consumer<byte[]> toHost) {
        byte[] joined = Arrays.copyOf(buffer, buffer.length + length);
        System.arraycopy(data, 0, joined, buffer.length, length);
        buffer = joined;
        while (buffer.length >= 9) {
            if ((buffer[0] & 0xff) != 0xff || (buffer[1] & 0xff) != 0xaa) {
                buffer = Arrays.copyOfRange(buffer, 1, buffer.length);
                continue;
            }
            int total = ((buffer[2] & 0xff) << 8) | (buffer[3] & 0xff);
            if (buffer.length < total + 6) {
                break;
            }
            byte[] frame = Arrays.copyOf(buffer, total + 6);
            buffer = Arrays.copyOfRange(buffer, total + 6, buffer.length);
            if (crc16(frame, 2, total + 4) != 0) {
                badFramesFromHost++;
                continue;
            }
            hostFrames.add(frame);
            handle(frame[6] & 0xff, Arrays.copyOfRange(frame, 7, total + 4), toHost);
        }
    }

    private void send(int type, byte[] payload, Consumer<byte[]> toHost) {
        byte[] out = frame(type, payload);
        if (corruptNext) {
            corruptNext = false;
            byte[] bad = out.clone();
            bad[bad.length - 1] ^= 0x01;
            toHost.accept(bad);
        }
        toHost.accept(out);
    }

    private void handle(int type, byte[] payload, Consumer<byte[]> toHost) {
        switch (type) {
            case 0x10:
                send(0x90, payload, toHost);
                break;
            case 0x01:
                send(0x83, new byte[]{1, 0, 0, (byte) lastCommandType}, toHost);
                break;
            case 0x00:
            case 0x08: {
                lastCommandType = type;
                byte[] response = answer(payload);
                send(0x80, new byte[0], toHost);
                if (response.length > BIG) {
                    pendingResponse = response;
                    send(0x83, new byte[]{3, (byte) (response.length >> 8), (byte) response.length, (byte) type}, toHost);
                } else {
                    send(0x84, response, toHost);
                }
                break;
            }
            case 0x02: {
                int offset = ((payload[0] & 0xff) << 8) | (payload[1] & 0xff);
                int count = ((payload[2] & 0xff) << 8) | (payload[3] & 0xff);
                if (pendingResponse != null) {
                    send(0x85, Arrays.copyOfRange(pendingResponse, offset, offset + count), toHost);
                }
                break;
            }
            default:
                break;
        }
    }

    private static byte[] answer(byte[] apdu) {
        byte[] data;
        if (apdu.length == 5 && (apdu[1] & 0xff) == 0x84) {
            int le = apdu[4] & 0xff;
            data = new byte[le == 0 ? 256 : le];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) i;
            }
        } else {
            data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, apdu.length) : new byte[0];
        }
        byte[] out = Arrays.copyOf(data, data.length + 2);
        out[data.length] = (byte) 0x90;
        out[data.length + 1] = 0x00;
        return out;
    }
}
