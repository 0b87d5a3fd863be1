/*
 * Process-wide single instance that owns one RFCOMM socket and its streams; connect must succeed
 * before any key command can work. Every command goes through transmit, which writes one framed
 * APDU, reads one framed reply and leaves the status word in lastSw, which errorOf then maps to a
 * SAR code. Application and container handles come back as 4 big-endian bytes and are sent again
 * in front of later request data. Digest handles exist only on the phone: digestInit records an
 * algorithm id and digest uses the handle once. Public methods synchronise on the instance, so
 * each write and its read stay paired.
 */
package com.mividex.gmstd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.mividex.sdk.gm.EsType;
import com.mividex.sdk.gm.beans.FileAttribute;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * GM/T 0016-style key API over a Bluetooth key. Each call is one APDU (CLA 0x80, INS, P1, P2, a
 * two-byte Lc and the data) sent over the key's serial (RFCOMM) link with a two-byte big-endian
 * length in front; the key answers with a two-byte length, the data and the status word. Status
 * 9000 is success, 63Cx a wrong PIN with x retries left, 6983 a locked PIN.
 */
public class EsGmDevice {
    private static final String TAG = "EsGmDevice";

    /**
     * Return codes of the public methods; SAR_FAIL also covers link errors and any status word
     * errorOf does not map.
     */
    public static final int SAR_OK = 0;
    public static final int SAR_FAIL = 0x0A000001;
    public static final int SAR_BUFFER_TOO_SMALL = 0x0A000020;
    public static final int SAR_PIN_INCORRECT = 0x0A000024;
    public static final int SAR_PIN_LOCKED = 0x0A000025;
    public static final int SAR_USER_NOT_LOGGED_IN = 0x0A00002D;

    /**
     * The only transport type connect accepts.
     */
    public static final int TYPE_BLUETOOTH = 2;

    /**
     * Standard Serial Port Profile UUID for the RFCOMM socket.
     */
    public static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * INS byte of each command, placed second in the APDU header.
     */
    public static final int INS_ENUM_APP = 0x01;
    public static final int INS_OPEN_APP = 0x02;
    public static final int INS_VERIFY_PIN = 0x03;
    public static final int INS_ENUM_CONTAINER = 0x04;
    public static final int INS_OPEN_CONTAINER = 0x05;
    public static final int INS_EXPORT_CERT = 0x06;
    public static final int INS_ENUM_FILES = 0x07;
    public static final int INS_FILE_INFO = 0x08;
    public static final int INS_READ_FILE = 0x09;
    public static final int INS_DIGEST = 0x0A;
    public static final int INS_RSA_SIGN = 0x0B;
    public static final int INS_CLOSE = 0x0C;

    private static EsGmDevice instance;

    private final Context context;
    private BluetoothSocket socket;
    private InputStream in;
    private OutputStream out;
    /**
     * Local digest handle to hash algorithm id; closeDevice and disconnect clear it, so handles do
     * not outlive the session.
     */
    private final Map<Long, Integer> digestHandles = new HashMap<>();
    /**
     * Handles start at 1 and only grow, so a stale handle is never handed out again.
     */
    private long nextDigestHandle = 1;
    /**
     * Status word of the last transmit; 0 when none arrived (no link, reply under 2 bytes, I/O
     * error), which errorOf maps to SAR_FAIL.
     */
    private int lastSw;

    private EsGmDevice(Context context) {
        this.context = context;
    }

    public static synchronized EsGmDevice getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, and accepts a null context;
            // later calls ignore their argument.
            instance = new EsGmDevice(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Connects to the paired key whose name (or address) is the serial number.
     */
    public synchronized int connect(int type, byte[] serial) {
        if (type != TYPE_BLUETOOTH || serial == null) {
            return SAR_FAIL;
        }
        // The serial is taken as UTF-8 text and compared with bonded device names and addresses.
        String sn = new String(serial, StandardCharsets.UTF_8);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return SAR_FAIL;
        }
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // The first bonded device whose name matches exactly or whose address matches
                // ignoring case is used; SecurityException covers missing Bluetooth permission.
                if (sn.equals(device.getName()) || sn.equalsIgnoreCase(device.getAddress())) {
                    BluetoothSocket s = device.createRfcommSocketToServiceRecord(SERIAL_UUID);
                    // Blocks until the link is up or throws, in which case no field changes and
                    // SAR_FAIL is returned.
                    s.connect();
                    socket = s;
                    in = s.getInputStream();
                    out = s.getOutputStream();
                    return SAR_OK;
                }
            }
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "connect failed", e);
        }
        return SAR_FAIL;
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    /**
     * Closes what is open on the key (applications, containers); the link stays up.
     */
    public synchronized void closeDevice() {
        digestHandles.clear();
        if (isConnected()) {
            // Sent only over a live link; the reply and status are not checked.
            transmit(INS_CLOSE, 0, 0, new byte[0]);
        }
    }

    public synchronized void disconnect() {
        digestHandles.clear();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.w(TAG, "close failed", e);
            }
        }
        socket = null;
        in = null;
        out = null;
    }

    /**
     * Sends one APDU and returns the response data, or null on a link error or a status other
     * than 9000 (kept in lastSw).
     */
    private byte[] transmit(int ins, int p1, int p2, byte[] data) {
        // No output stream means connect has not succeeded or disconnect ran.
        if (out == null) {
            lastSw = 0;
            return null;
        }
        try {
            ByteArrayOutputStream apdu = new ByteArrayOutputStream();
            apdu.write(0x80);
            apdu.write(ins);
            apdu.write(p1);
            apdu.write(p2);
            // Two-byte Lc. Example: opening an application named with 5 bytes sends 80 02 00 00 00
            // 05 followed by the name, 11 bytes, preceded by the frame length 00 0B.
            apdu.write((data.length >> 8) & 0xff);
            apdu.write(data.length & 0xff);
            apdu.write(data);
            byte[] bytes = apdu.toByteArray();
            out.write((bytes.length >> 8) & 0xff);
            out.write(bytes.length & 0xff);
            out.write(bytes);
            out.flush();
            // Both reads block until the key answers or the socket fails; DataInputStream adds no
            // buffer, so no bytes are held back between calls.
            DataInputStream reader = new DataInputStream(in);
            int length = reader.readUnsignedShort();
            byte[] response = new byte[length];
            reader.readFully(response);
            // A reply shorter than 2 bytes cannot hold a status word.
            if (length < 2) {
                lastSw = 0;
                return null;
            }
            // The status is the last two bytes; for example a reply ending 63 C2 gives 0x63C2.
            lastSw = ((response[length - 2] & 0xff) << 8) | (response[length - 1] & 0xff);
            if (lastSw != 0x9000) {
                return null;
            }
            // Drops the status word so callers get only the data.
            byte[] result = new byte[length - 2];
            System.arraycopy(response, 0, result, 0, result.length);
            return result;
        } catch (IOException e) {
            Log.e(TAG, "transmit failed", e);
            lastSw = 0;
            return null;
        }
    }

    private int errorOf(int sw) {
        // Example: 0x63C2 & 0xFFF0 is 0x63C0, a wrong PIN whatever the retry nibble.
        if ((sw & 0xfff0) == 0x63c0) {
            return SAR_PIN_INCORRECT;
        }
        if (sw == 0x6983) {
            return SAR_PIN_LOCKED;
        }
        if (sw == 0x6982) {
            return SAR_USER_NOT_LOGGED_IN;
        }
        return SAR_FAIL;
    }

    /**
     * Writes the low 32 bits of handle big-endian in front of tail; 0x12345678 becomes 12 34 56
     * 78.
     */
    private static byte[] handleAnd(long handle, byte[] tail) {
        byte[] data = new byte[4 + tail.length];
        data[0] = (byte) (handle >> 24);
        data[1] = (byte) (handle >> 16);
        data[2] = (byte) (handle >> 8);
        data[3] = (byte) handle;
        System.arraycopy(tail, 0, data, 4, tail.length);
        return data;
    }

    /**
     * Reads the first 4 bytes big-endian as an unsigned value; callers check for at least 4 bytes
     * first.
     */
    private static long readInt(byte[] data) {
        return ((data[0] & 0xffL) << 24) | ((data[1] & 0xffL) << 16) | ((data[2] & 0xffL) << 8) | (data[3] & 0xffL);
    }

    /**
     * Names are NUL-separated; empty pieces from doubled or trailing NULs are dropped, and names
     * are appended to the caller's list without clearing it.
     */
    private static void splitNames(byte[] data, List<String> names) {
        for (String name : new String(data, StandardCharsets.UTF_8).split("\0")) {
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
    }

    /**
     * When the data does not fit, the needed length is reported and the buffer is left untouched,
     * so the caller can retry; a 300-byte result with a 256-byte buffer gives length 300 and
     * SAR_BUFFER_TOO_SMALL.
     */
    private int copyOut(byte[] result, byte[] buffer, EsType<Integer> length) {
        if (result.length > buffer.length) {
            length.setData(result.length);
            return SAR_BUFFER_TOO_SMALL;
        }
        System.arraycopy(result, 0, buffer, 0, result.length);
        length.setData(result.length);
        return SAR_OK;
    }

    public synchronized int enumApplication(List<String> names) {
        byte[] result = transmit(INS_ENUM_APP, 0, 0, new byte[0]);
        if (result == null) {
            return errorOf(lastSw);
        }
        splitNames(result, names);
        return SAR_OK;
    }

    public synchronized int openApplication(String name, EsType<Long> handle) {
        byte[] result = transmit(INS_OPEN_APP, 0, 0, name.getBytes(StandardCharsets.UTF_8));
        if (result == null || result.length < 4) {
            return errorOf(lastSw);
        }
        // The key returns the new application handle in the first 4 bytes of the reply.
        handle.setData(readInt(result));
        return SAR_OK;
    }

    public synchronized int verifyPIN(long appHandle, int pinType, String pin, EsType<Integer> retry) {
        // P1 carries the PIN type; the data is the application handle followed by the PIN bytes.
        byte[] result = transmit(INS_VERIFY_PIN, pinType, 0, handleAnd(appHandle, pin.getBytes(StandardCharsets.UTF_8)));
        if (result != null) {
            return SAR_OK;
        }
        // A wrong PIN reports the low nibble as retries left (0x63C2 gives 2), a locked PIN
        // reports 0, and any other failure leaves retry unchanged.
        if ((lastSw & 0xfff0) == 0x63c0) {
            retry.setData(lastSw & 0x0f);
        } else if (lastSw == 0x6983) {
            retry.setData(0);
        }
        return errorOf(lastSw);
    }

    public synchronized int enumContainer(long appHandle, List<String> names) {
        byte[] result = transmit(INS_ENUM_CONTAINER, 0, 0, handleAnd(appHandle, new byte[0]));
        if (result == null) {
            return errorOf(lastSw);
        }
        splitNames(result, names);
        return SAR_OK;
    }

    public synchronized int openContainer(long appHandle, String name, EsType<Long> handle) {
        byte[] result = transmit(INS_OPEN_CONTAINER, 0, 0, handleAnd(appHandle, name.getBytes(StandardCharsets.UTF_8)));
        if (result == null || result.length < 4) {
            return errorOf(lastSw);
        }
        handle.setData(readInt(result));
        return SAR_OK;
    }

    public synchronized int exportCertificate(long containerHandle, boolean signCert, byte[] buffer, EsType<Integer> length) {
        // P1 is 1 for the signing certificate and 0 for the other certificate.
        byte[] result = transmit(INS_EXPORT_CERT, signCert ? 1 : 0, 0, handleAnd(containerHandle, new byte[0]));
        if (result == null) {
            return errorOf(lastSw);
        }
        return copyOut(result, buffer, length);
    }

    public synchronized int enumFiles(long appHandle, List<String> names) {
        byte[] result = transmit(INS_ENUM_FILES, 0, 0, handleAnd(appHandle, new byte[0]));
        if (result == null) {
            return errorOf(lastSw);
        }
        splitNames(result, names);
        return SAR_OK;
    }

    public synchronized int getFileInfo(long appHandle, String name, FileAttribute attribute) {
        byte[] result = transmit(INS_FILE_INFO, 0, 0, handleAnd(appHandle, name.getBytes(StandardCharsets.UTF_8)));
        if (result == null || result.length < 4) {
            return errorOf(lastSw);
        }
        // The file size is the first 4 reply bytes, narrowed to int.
        attribute.fileSize = (int) readInt(result);
        return SAR_OK;
    }

    public synchronized int readFile(long appHandle, String name, int offset, int size, byte[] buffer, EsType<Integer> length) {
        byte[] tail = name.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[8 + tail.length];
        // handleAnd with an empty tail serves as a 4-byte big-endian encoder; offset 0x100 becomes
        // 00 00 01 00.
        byte[] head = handleAnd(offset, new byte[0]);
        byte[] len = handleAnd(size, new byte[0]);
        System.arraycopy(head, 0, data, 0, 4);
        System.arraycopy(len, 0, data, 4, 4);
        System.arraycopy(tail, 0, data, 8, tail.length);
        // Final request data: application handle, offset, size, then the file name, each number 4
        // bytes.
        byte[] result = transmit(INS_READ_FILE, 0, 0, handleAnd(appHandle, data));
        if (result == null) {
            return errorOf(lastSw);
        }
        return copyOut(result, buffer, length);
    }

    /**
     * Starts a hash of the given GM algorithm id; the hashing itself runs on the key.
     */
    public synchronized int digestInit(int hashId, Object publicKey, byte[] id, EsType<Long> handle) {
        // Sends nothing to the key; it only allocates a local handle and remembers hashId for
        // digest.
        long h = nextDigestHandle++;
        digestHandles.put(h, hashId);
        handle.setData(h);
        return SAR_OK;
    }

    public synchronized int digest(long handle, byte[] data, byte[] buffer, EsType<Integer> length) {
        // Removing the handle makes each one good for a single digest call, even when that call
        // fails on null data.
        Integer hashId = digestHandles.remove(handle);
        if (hashId == null || data == null) {
            return SAR_FAIL;
        }
        // hashId goes in P1, and write(int) keeps only its low 8 bits.
        byte[] result = transmit(INS_DIGEST, hashId, 0, data);
        if (result == null) {
            return errorOf(lastSw);
        }
        return copyOut(result, buffer, length);
    }

    public synchronized int rsaSignData(long containerHandle, byte[] data, byte[] buffer, EsType<Integer> length) {
        if (data == null) {
            return SAR_FAIL;
        }
        // The data follows the container handle; the signature in the reply is copied to the
        // caller's buffer.
        byte[] result = transmit(INS_RSA_SIGN, 0, 0, handleAnd(containerHandle, data));
        if (result == null) {
            return errorOf(lastSw);
        }
        return copyOut(result, buffer, length);
    }
}
