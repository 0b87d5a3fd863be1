// Stand-in support: SM2/SM3 arithmetic (GB/T 32918, curve sm2p256v1) for the certificate server stand-in.
package standin.cert;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2 over sm2p256v1 with SM3: key points, Z_A, single-party signing (the server's CA key) and
 * verification.
 */
public final class Sm2 {
    public static final BigInteger P = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
    public static final BigInteger A = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
    public static final BigInteger B = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
    public static final BigInteger N = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);
    public static final BigInteger GX = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);
    public static final BigInteger GY = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);
    public static final ECCurve CURVE = new ECCurve.Fp(P, A, B);
    public static final ECPoint G = CURVE.createPoint(GX, GY);
    private static final byte[] DEFAULT_ID = "1234567812345678".getBytes();
    private static final SecureRandom RANDOM = new SecureRandom();

    private Sm2() {
    }

    public static BigInteger random() {
        BigInteger k;
        do {
            k = new BigInteger(N.bitLength(), RANDOM);
        } while (k.signum() == 0 || k.compareTo(N) >= 0);
        return k;
    }

    public static byte[] sm3(byte[]... parts) {
        SM3Digest digest = new SM3Digest();
        for (byte[] part : parts) {
            digest.update(part, 0, part.length);
        }
        byte[] out = new byte[32];
        digest.doFinal(out, 0);
        return out;
    }

    private static byte[] fixed(BigInteger value) {
        byte[] raw = value.toByteArray();
        byte[] out = new byte[32];
        int copy = Math.min(raw.length, 32);
        System.arraycopy(raw, raw.length - copy, out, 32 - copy, copy);
        return out;
    }

    /**
     * e = SM3(Z_A || message) for the public key, with the default user id.
     */
    public static BigInteger hash(ECPoint publicKey, byte[] message) {
        ECPoint p = publicKey.normalize();
        byte[] z = sm3(new byte[]{0x00, (byte) 0x80}, DEFAULT_ID, fixed(A), fixed(B), fixed(GX), fixed(GY),
                fixed(p.getAffineXCoord().toBigInteger()), fixed(p.getAffineYCoord().toBigInteger()));
        return new BigInteger(1, sm3(z, message));
    }

    public static BigInteger[] sign(BigInteger d, BigInteger e) {
        while (true) {
            BigInteger k = random();
            BigInteger x1 = G.multiply(k).normalize().getAffineXCoord().toBigInteger();
            BigInteger r = e.add(x1).mod(N);
            if (r.signum() == 0 || r.add(k).equals(N)) {
                continue;
            }
            BigInteger s = d.add(BigInteger.ONE).modInverse(N).multiply(k.subtract(r.multiply(d))).mod(N);
            if (s.signum() != 0) {
                return new BigInteger[]{r, s};
            }
        }
    }

    public static boolean verify(ECPoint publicKey, BigInteger e, BigInteger r, BigInteger s) {
        if (r.signum() <= 0 || r.compareTo(N) >= 0 || s.signum() <= 0 || s.compareTo(N) >= 0) {
            return false;
        }
        BigInteger t = r.add(s).mod(N);
        if (t.signum() == 0) {
            return false;
        }
        ECPoint point = G.multiply(s).add(publicKey.multiply(t)).normalize();
        return e.add(point.getAffineXCoord().toBigInteger()).mod(N).equals(r);
    }
}
