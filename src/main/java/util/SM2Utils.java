package util;

import android.util.Base64;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2 (GB/T 32918, curve sm2p256v1) arithmetic of the two-party key the app shares with the
 * certificate server. The app holds d1, the server d2; the public key is (d1*d2)^-1*G - G, so
 * neither side alone can sign.
 */
public class SM2Utils {
    private static final BigInteger P = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
    private static final BigInteger A = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
    private static final BigInteger B = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
    private static final BigInteger N = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);
    private static final BigInteger GX = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);
    private static final BigInteger GY = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);

    private static final ECCurve CURVE = new ECCurve.Fp(P, A, B);

    public static final ECDomainParameters domainParams =
            new ECDomainParameters(CURVE, CURVE.createPoint(GX, GY), N);

    public static final BigInteger order = N;

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A random number in [1, n-1].
     */
    public static BigInteger randomInteger() {
        BigInteger k;
        do {
            k = new BigInteger(N.bitLength(), RANDOM);
        } while (k.signum() == 0 || k.compareTo(N) >= 0);
        return k;
    }

    /**
     * The app's part of a two-party signature. keyShare is d1 (decimal); q1 is the server's nonce
     * point k2*G (Base64 of the encoded point) and e the message hash (hex). With a fresh k1 the
     * app computes (x1, y1) = k1*q1, r = (e + x1) mod n, and returns {r, d1*k1, d1*r} (mod n). The
     * server finishes with s = d2*(d1*k1*k2 + d1*r) - r, which is the SM2 s of the shared key.
     */
    public static BigInteger[] partialSign(String keyShare, String q1, String e) {
        BigInteger d1 = new BigInteger(keyShare);
        ECPoint q = CURVE.decodePoint(Base64.decode(q1, Base64.DEFAULT));
        BigInteger hash = new BigInteger(e, 16);
        BigInteger r;
        BigInteger k1;
        do {
            k1 = randomInteger();
            ECPoint point = q.multiply(k1).normalize();
            r = hash.add(point.getAffineXCoord().toBigInteger()).mod(N);
        } while (r.signum() == 0);
        return new BigInteger[]{r, d1.multiply(k1).mod(N), d1.multiply(r).mod(N)};
    }

    /**
     * The public key of the shared key from the server's point p1 = d2^-1*G and the app's d1.
     */
    public static ECPoint publicKey(ECPoint p1, BigInteger d1) {
        return p1.multiply(d1.modInverse(N)).subtract(domainParams.getG()).normalize();
    }
}
