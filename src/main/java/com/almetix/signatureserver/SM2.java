/*
 * Verifies SM2 signatures. Verify reads r and s from raw or DER form and rejects any value outside
 * 1..N-1. It then hashes the message with SM3, prefixed by userHash's Z value when withUserId is
 * set. It accepts when (e + x1) mod N equals r, where x1 is the x coordinate of sG + (r+s)PA. The
 * curve and base point are built once per instance, and withUserId is the only other state, so one
 * instance can verify any number of signatures.
 */
package com.almetix.signatureserver;

import org.kg.bouncycastle.asn1.ASN1Integer;
import org.kg.bouncycastle.asn1.ASN1Primitive;
import org.kg.bouncycastle.asn1.ASN1Sequence;
import org.kg.bouncycastle.crypto.digests.SM3Digest;
import org.kg.bouncycastle.math.ec.ECCurve;
import org.kg.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * SM2 signature verification (GB/T 32918.2) on the recommended 256-bit curve. With
 * {@code withUserId} the message is hashed as SM3(Z || M), Z being the hash of the default user ID
 * "1234567812345678", the curve and the public key; otherwise as SM3(M).
 */
public class SM2 {
    /**
     * P is the field modulus and A, B the coefficients passed to ECCurve.Fp below; N is the
     * modulus that r, s, t and the final sum are reduced by; GX and GY give the base point g.
     */
    private static final BigInteger P = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
    private static final BigInteger A = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
    private static final BigInteger B = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
    private static final BigInteger N = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);
    private static final BigInteger GX = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);
    private static final BigInteger GY = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);
    private static final byte[] DEFAULT_USER_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);

    private final ECCurve curve = new ECCurve.Fp(P, A, B);
    private final ECPoint g = curve.createPoint(GX, GY);
    private final boolean withUserId;

    public SM2(boolean withUserId) {
        this.withUserId = withUserId;
    }

    /**
     * @param data      the signed message
     * @param signData  the signature: 64 bytes r||s, or a DER SEQUENCE { r INTEGER, s INTEGER }
     * @param publicKey the public key: 64 bytes x||y (a leading 0x04 byte is accepted too)
     */
    public boolean Verify(byte[] data, byte[] signData, byte[] publicKey) {
        try {
            BigInteger r;
            BigInteger s;
            // Exactly 64 bytes is read as raw r||s, 32 bytes each; any other length is parsed as
            // DER, and a malformed encoding throws and ends in false through the catch below.
            if (signData.length == 64) {
                r = new BigInteger(1, slice(signData, 0, 32));
                s = new BigInteger(1, slice(signData, 32, 32));
            } else {
                ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(signData));
                r = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
                s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
            }
            // Both values must lie in 1..N-1, so zero, negative DER integers or values of N and
            // above fail before any point arithmetic.
            if (r.signum() <= 0 || r.compareTo(N) >= 0 || s.signum() <= 0 || s.compareTo(N) >= 0) {
                return false;
            }
            // A 65-byte key loses its first byte and the rest is split as x||y; a key shorter than
            // 64 bytes makes slice throw, which the catch turns into false.
            byte[] key = publicKey.length == 65 ? slice(publicKey, 1, 64) : publicKey;
            byte[] x = slice(key, 0, 32);
            byte[] y = slice(key, 32, 32);
            ECPoint pa = curve.createPoint(new BigInteger(1, x), new BigInteger(1, y));

            SM3Digest sm3 = new SM3Digest();
            // With withUserId, Z goes into the digest ahead of the message, so e = SM3(Z || data);
            // the order of these updates decides the digest.
            if (withUserId) {
                byte[] z = userHash(x, y);
                sm3.update(z, 0, z.length);
            }
            sm3.update(data, 0, data.length);
            byte[] eBytes = new byte[32];
            sm3.doFinal(eBytes, 0);
            BigInteger e = new BigInteger(1, eBytes);

            // t = (r + s) mod N; a zero t would make the check independent of the public key, so
            // it is rejected.
            BigInteger t = r.add(s).mod(N);
            if (t.signum() == 0) {
                return false;
            }
            // normalize() brings the sum to affine form so getAffineXCoord below is valid; the
            // point at infinity has no x and is rejected first.
            ECPoint point = g.multiply(s).add(pa.multiply(t)).normalize();
            if (point.isInfinity()) {
                return false;
            }
            BigInteger x1 = point.getAffineXCoord().toBigInteger();
            // Accepted only when (e + x1) mod N reproduces r exactly.
            return e.add(x1).mod(N).equals(r);
        } catch (RuntimeException | java.io.IOException ex) {
            return false;
        }
    }

    private byte[] userHash(byte[] x, byte[] y) {
        SM3Digest sm3 = new SM3Digest();
        // The user ID length is written in bits as two big-endian bytes: 16 bytes gives 128, that
        // is 0x00 then 0x80.
        int bits = DEFAULT_USER_ID.length * 8;
        sm3.update((byte) (bits >> 8));
        sm3.update((byte) bits);
        sm3.update(DEFAULT_USER_ID, 0, DEFAULT_USER_ID.length);
        // Each curve value is fed as exactly 32 bytes, then the key's x and y, which slice already
        // made 32 bytes each.
        for (BigInteger v : new BigInteger[]{A, B, GX, GY}) {
            byte[] b = fixed32(v);
            sm3.update(b, 0, 32);
        }
        sm3.update(x, 0, 32);
        sm3.update(y, 0, 32);
        byte[] z = new byte[32];
        sm3.doFinal(z, 0);
        return z;
    }

    private static byte[] fixed32(BigInteger v) {
        byte[] raw = v.toByteArray();
        byte[] out = new byte[32];
        // toByteArray adds a leading zero sign byte when the top bit is set, giving 33 bytes, of
        // which the last 32 are kept; a shorter value, for example 31 bytes, is right-aligned
        // behind one zero byte.
        if (raw.length >= 32) {
            System.arraycopy(raw, raw.length - 32, out, 0, 32);
        } else {
            System.arraycopy(raw, 0, out, 32 - raw.length, raw.length);
        }
        return out;
    }

    /**
     * Copies len bytes starting at off; a src that is too short throws, and Verify relies on its
     * catch for that case.
     */
    private static byte[] slice(byte[] src, int off, int len) {
        byte[] out = new byte[len];
        System.arraycopy(src, off, out, 0, len);
        return out;
    }
}
