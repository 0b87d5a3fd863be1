/*
 * Checks that SM2Utils' two-party key and partial signature reduce to plain SM2 as computed by
 * Sm2. The joint public key must equal G times a key derived from both shares, and a signature
 * finished from partialSign must verify. A different message, or a share off by one, must fail.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.bouncycastle.math.ec.ECPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;

import standin.cert.Sm2;

@RunWith(RobolectricTestRunner.class)
public class SM2UtilsTest {

    @Test
    public void twoPartyKeyAndSignatureVerifyAsPlainSm2() {
        BigInteger d2 = Sm2.random();
        ECPoint p1 = SM2Utils.domainParams.getG().multiply(d2.modInverse(SM2Utils.order)).normalize();
        BigInteger d1 = SM2Utils.randomInteger();
        ECPoint publicKey = SM2Utils.publicKey(p1, d1);
        // d = (d1*d2)^-1 - 1 mod N is the single private key the two shares combine to; only the x
        // coordinates are compared.
        BigInteger d = d1.multiply(d2).modInverse(Sm2.N).subtract(BigInteger.ONE).mod(Sm2.N);
        assertEquals(Sm2.G.multiply(d).normalize().getAffineXCoord(), publicKey.getAffineXCoord());

        BigInteger k2 = Sm2.random();
        String q1 = Base64.encodeToString(Sm2.G.multiply(k2).normalize().getEncoded(false), Base64.NO_WRAP);
        ECPoint key = Sm2.CURVE.decodePoint(publicKey.getEncoded(false));
        BigInteger e = Sm2.hash(key, "message".getBytes());
        BigInteger[] parts = SM2Utils.partialSign(d1.toString(), q1, e.toString(16));
        // The other party's finishing step: s = d2*(parts[1]*k2 + parts[2]) - parts[0] mod N, with
        // parts[0] serving as r.
        BigInteger s = d2.multiply(parts[1].multiply(k2).add(parts[2])).subtract(parts[0]).mod(Sm2.N);

        assertTrue(Sm2.verify(key, e, parts[0], s));
        assertFalse(Sm2.verify(key, Sm2.hash(key, "other".getBytes()), parts[0], s));
        BigInteger[] wrongShare = SM2Utils.partialSign(d1.add(BigInteger.ONE).toString(), q1, e.toString(16));
        BigInteger s2 = d2.multiply(wrongShare[1].multiply(k2).add(wrongShare[2])).subtract(wrongShare[0]).mod(Sm2.N);
        assertFalse(Sm2.verify(key, e, wrongShare[0], s2));
    }
}
