// Stand-in for a Bluetooth USB-key (UKey) device: answers the key API's APDUs over its serial link.
package standin.cert;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.crypto.digests.SM3Digest;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;

/**
 * A key holding one application ("APP1") with one container ("CON1": an RSA-2048 key and its
 * certificate) and one seal image file. Frames are a two-byte length and an APDU (CLA 80, INS,
 * P1, P2, two-byte Lc, data); answers are a two-byte length, data and status word. The user PIN
 * allows six tries, then the key locks; signing needs a verified PIN.
 */
public class BluetoothUKeyDevice {
    public static final int APP_HANDLE = 1;
    public static final int CONTAINER_HANDLE = 2;

    private final String pin;
    private final String sealName;
    private final byte[] seal;
    public final KeyPair keyPair;
    public final byte[] certificate;
    public int retries = 6;
    public boolean loggedIn;
    private Thread thread;

    public BluetoothUKeyDevice(String pin, String sealName, byte[] seal, String subject) throws Exception {
        this.pin = pin;
        this.sealName = sealName;
        this.seal = seal;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        certificate = selfSigned(subject);
    }

    private byte[] selfSigned(String subject) throws Exception {
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        V3TBSCertificateGenerator tbsGenerator = new V3TBSCertificateGenerator();
        tbsGenerator.setSerialNumber(new ASN1Integer(BigInteger.valueOf(System.nanoTime())));
        tbsGenerator.setSignature(algorithm);
        tbsGenerator.setIssuer(new X500Name("CN=" + subject));
        tbsGenerator.setSubject(new X500Name("CN=" + subject));
        long now = System.currentTimeMillis();
        tbsGenerator.setStartDate(new Time(new Date(now - 60_000L)));
        tbsGenerator.setEndDate(new Time(new Date(now + 365L * 24 * 3600 * 1000)));
        tbsGenerator.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()));
        TBSCertificate tbs = tbsGenerator.generateTBSCertificate();
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keyPair.getPrivate());
        signature.update(tbs.getEncoded(ASN1Encoding.DER));
        ASN1EncodableVector cert = new ASN1EncodableVector();
        cert.add(tbs);
        cert.add(algorithm);
        cert.add(new DERBitString(signature.sign()));
        return new DERSequence(cert).getEncoded(ASN1Encoding.DER);
    }

    /**
     * Answers the app on a thread of its own: from reads what the app writes, to carries the
     * answers back.
     */
    public void serve(InputStream from, OutputStream to) {
        thread = new Thread(() -> {
            DataInputStream in = new DataInputStream(from);
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    int length = in.readUnsignedShort();
                    byte[] apdu = new byte[length];
                    in.readFully(apdu);
                    byte[] answer = answer(apdu);
                    to.write((answer.length >> 8) & 0xff);
                    to.write(answer.length & 0xff);
                    to.write(answer);
                    to.flush();
                }
            } catch (IOException e) {
                // link closed
            }
        }, "bluetooth-ukey");
        thread.setDaemon(true);
        thread.start();
    }

    private static byte[] sw(byte[] data, int sw) {
        byte[] out = Arrays.copyOf(data, data.length + 2);
        out[data.length] = (byte) (sw >> 8);
        out[data.length + 1] = (byte) sw;
        return out;
    }

    private static byte[] int4(long value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    private static long readInt(byte[] data, int offset) {
        return ((data[offset] & 0xffL) << 24) | ((data[offset + 1] & 0xffL) << 16)
                | ((data[offset + 2] & 0xffL) << 8) | (data[offset + 3] & 0xffL);
    }

    byte[] answer(byte[] apdu) {
        int ins = apdu[1] & 0xff;
        int p1 = apdu[2] & 0xff;
        int lc = ((apdu[4] & 0xff) << 8) | (apdu[5] & 0xff);
        byte[] data = Arrays.copyOfRange(apdu, 6, 6 + lc);
        try {
            switch (ins) {
                case 0x01:
                    return sw("APP1\0".getBytes(StandardCharsets.UTF_8), 0x9000);
                case 0x02:
                    return "APP1".equals(new String(data, StandardCharsets.UTF_8)) ? sw(int4(APP_HANDLE), 0x9000) : sw(new byte[0], 0x6A82);
                case 0x03: {
                    if (retries == 0) {
                        return sw(new byte[0], 0x6983);
                    }
                    String given = new String(data, 4, data.length - 4, StandardCharsets.UTF_8);
                    if (given.equals(pin)) {
                        retries = 6;
                        loggedIn = true;
                        return sw(new byte[0], 0x9000);
                    }
                    retries--;
                    loggedIn = false;
                    return sw(new byte[0], retries == 0 ? 0x6983 : 0x63C0 | retries);
                }
                case 0x04:
                    return sw("CON1\0".getBytes(StandardCharsets.UTF_8), 0x9000);
                case 0x05:
                    return sw(int4(CONTAINER_HANDLE), 0x9000);
                case 0x06:
                    return sw(certificate, 0x9000);
                case 0x07:
                    return sw((sealName + "\0").getBytes(StandardCharsets.UTF_8), 0x9000);
                case 0x08:
                    return sw(int4(seal.length), 0x9000);
                case 0x09: {
                    int offset = (int) readInt(data, 4);
                    int size = (int) readInt(data, 8);
                    return sw(Arrays.copyOfRange(seal, offset, Math.min(seal.length, offset + size)), 0x9000);
                }
                case 0x0A:
                    return sw(hash(p1, data), 0x9000);
                case 0x0B: {
                    if (!loggedIn) {
                        return sw(new byte[0], 0x6982);
                    }
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPrivate());
                    return sw(cipher.doFinal(Arrays.copyOfRange(data, 4, data.length)), 0x9000);
                }
                case 0x0C:
                    loggedIn = false;
                    return sw(new byte[0], 0x9000);
                default:
                    return sw(new byte[0], 0x6D00);
            }
        } catch (Exception e) {
            return sw(new byte[0], 0x6F00);
        }
    }

    private static byte[] hash(int gmHashId, byte[] data) throws Exception {
        if (gmHashId == 1) {
            SM3Digest digest = new SM3Digest();
            digest.update(data, 0, data.length);
            byte[] out = new byte[32];
            digest.doFinal(out, 0);
            return out;
        }
        return MessageDigest.getInstance(gmHashId == 4 ? "SHA-256" : "SHA-1").digest(data);
    }

    public void stop() {
        if (thread != null) {
            thread.interrupt();
        }
    }
}
