/*
 * Checks VerifySealUtil against signatures made inside the test. The first test builds an SM2 key
 * on a curve given by the same constants as SM2Utils. It signs by the GB/T 32918 formulas with an
 * SM3 hash over Z and the message, then wraps the public key in a minimal certificate. sm2Verify
 * must accept the message and refuse it with one character added. The second test builds a
 * version-4 seal signed SHA1withRSA by the key of the certificate it carries, then runs verifySeal
 * on it.
 */
package com.almetix.iapppdf.signature;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kg.bouncycastle.asn1.ASN1Encodable;
import org.kg.bouncycastle.asn1.ASN1EncodableVector;
import org.kg.bouncycastle.asn1.ASN1Integer;
import org.kg.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.kg.bouncycastle.asn1.DERBitString;
import org.kg.bouncycastle.asn1.DERGeneralizedTime;
import org.kg.bouncycastle.asn1.DERIA5String;
import org.kg.bouncycastle.asn1.DERNull;
import org.kg.bouncycastle.asn1.DEROctetString;
import org.kg.bouncycastle.asn1.DERSequence;
import org.kg.bouncycastle.asn1.DERUTF8String;
import org.kg.bouncycastle.asn1.x500.X500Name;
import org.kg.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.kg.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.kg.bouncycastle.asn1.x509.Time;
import org.kg.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.kg.bouncycastle.crypto.digests.SM3Digest;
import org.kg.bouncycastle.math.ec.ECCurve;
import org.kg.bouncycastle.math.ec.ECPoint;
import org.robolectric.RobolectricTestRunner;

/** GM (SM2) signature checks of VerifySealUtil against a certificate's public key. */
@RunWith(RobolectricTestRunner.class)
public class VerifySealUtilTest {
    private static final BigInteger P = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
    private static final BigInteger A = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
    private static final BigInteger B = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
    private static final BigInteger N = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);
    private static final BigInteger GX = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);
    private static final BigInteger GY = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);
    /**
     * The curve and base point come from the constants above and are used both to derive the key
     * and to sign.
     */
    private final ECCurve curve = new ECCurve.Fp(P, A, B);
    private final ECPoint g = curve.createPoint(GX, GY);

    /**
     * Right-aligns a non-negative value in 32 bytes. toByteArray's extra leading sign byte is
     * dropped: a value with its top bit set gives 33 bytes and keeps the last 32. A shorter value,
     * such as a 31-byte one, gets zero bytes in front.
     */
    private static byte[] fixed32(BigInteger v) {
        byte[] raw = v.toByteArray();
        byte[] out = new byte[32];
        int n = Math.min(raw.length, 32);
        System.arraycopy(raw, raw.length - n, out, 32 - n, n);
        return out;
    }

    private static void update(SM3Digest sm3, byte[] b) {
        sm3.update(b, 0, b.length);
    }

    /** SM3(Z || M) with the default user id, as GB/T 32918 signs. */
    private byte[] e(ECPoint pub, byte[] msg) {
        SM3Digest z = new SM3Digest();
        // The 16-byte default id gives ENTL = 16*8 = 128 bits, written as the two bytes 0x00 and
        // 0x80. The cast turns 128 into byte -128, whose bits are 0x80.
        byte[] id = "1234567812345678".getBytes(StandardCharsets.US_ASCII);
        z.update((byte) 0);
        z.update((byte) (id.length * 8));
        update(z, id);
        // Z then takes a, b, the base point and the public key's affine coordinates, each as 32
        // fixed bytes.
        for (BigInteger v : new BigInteger[]{A, B, GX, GY, pub.getAffineXCoord().toBigInteger(), pub.getAffineYCoord().toBigInteger()}) {
            update(z, fixed32(v));
        }
        byte[] zOut = new byte[32];
        z.doFinal(zOut, 0);
        // The signed value e is SM3 over Z followed by the message.
        SM3Digest m = new SM3Digest();
        update(m, zOut);
        update(m, msg);
        byte[] out = new byte[32];
        m.doFinal(out, 0);
        return out;
    }

    @Test
    public void acceptsAValidSm2SignatureAndRefusesAChangedMessage() throws Exception {
        SecureRandom random = new SecureRandom();
        // A 255-bit random number taken mod n-1, plus 1, lands in [1, n-1], so the private key is
        // never 0.
        BigInteger d = new BigInteger(255, random).mod(N.subtract(BigInteger.ONE)).add(BigInteger.ONE);
        ECPoint pub = g.multiply(d).normalize();
        byte[] message = "to-sign data of a seal".getBytes(StandardCharsets.UTF_8);

        BigInteger e = new BigInteger(1, e(pub, message));
        BigInteger r;
        BigInteger s;
        // Retries with a new k until neither r nor s is 0, since an SM2 signature may not take
        // either value.
        do {
            BigInteger k = new BigInteger(255, random).mod(N.subtract(BigInteger.ONE)).add(BigInteger.ONE);
            BigInteger x1 = g.multiply(k).normalize().getAffineXCoord().toBigInteger();
            r = e.add(x1).mod(N);
            // SM2 signing gives s = (1 + d)^-1 * (k - r*d) mod n, where r = (e + x1) mod n comes
            // from the point k*G.
            s = d.add(BigInteger.ONE).modInverse(N).multiply(k.subtract(r.multiply(d))).mod(N);
        } while (r.signum() == 0 || s.signum() == 0);
        ASN1EncodableVector rs = new ASN1EncodableVector();
        rs.add(new ASN1Integer(r));
        rs.add(new ASN1Integer(s));
        // r and s go into a DER SEQUENCE of two INTEGERs, the signature form sm2Verify receives
        // here.
        byte[] signature = new DERSequence(rs).getEncoded();

        // The public key is encoded uncompressed in 65 bytes: 0x04, then X and Y in 32 bytes each.
        byte[] point = new byte[65];
        point[0] = 4;
        System.arraycopy(fixed32(pub.getAffineXCoord().toBigInteger()), 0, point, 1, 32);
        System.arraycopy(fixed32(pub.getAffineYCoord().toBigInteger()), 0, point, 33, 32);
        // The subject key is labelled with these identifiers, and the same sm2Sm3 identifier marks
        // the certificate's signature algorithm.
        AlgorithmIdentifier ecKey = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.10045.2.1"),
                new ASN1ObjectIdentifier("1.2.156.10197.1.301"));
        AlgorithmIdentifier sm2Sm3 = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.501"));
        V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
        gen.setSerialNumber(new ASN1Integer(BigInteger.TEN));
        gen.setIssuer(new X500Name("CN=Seal Maker"));
        gen.setSubject(new X500Name("CN=Signer"));
        gen.setStartDate(new Time(new Date(0)));
        gen.setEndDate(new Time(new Date(4102444800000L)));
        gen.setSignature(sm2Sm3);
        gen.setSubjectPublicKeyInfo(new SubjectPublicKeyInfo(ecKey, point));
        ASN1EncodableVector cert = new ASN1EncodableVector();
        cert.add(gen.generateTBSCertificate());
        cert.add(sm2Sm3);
        // The certificate's own signature is 64 zero bytes, not a real signature over the TBS.
        cert.add(new DERBitString(new byte[64]));
        byte[] certDer = new DERSequence(cert).getEncoded();

        VerifySealUtil util = new VerifySealUtil();
        // sm2Verify takes the message, the certificate DER and the DER signature. It must accept
        // the original message and reject the one with an added character.
        assertTrue(util.sm2Verify(message, certDer, signature));
        byte[] changed = "to-sign data of a seal!".getBytes(StandardCharsets.UTF_8);
        assertFalse(util.sm2Verify(changed, certDer, signature));
    }

    /** A version-4 seal signed SHA1withRSA (a 128-byte raw signature) by its maker verifies. */
    @Test
    public void verifiesAnRsaSignedSeal() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit RSA key gives a 128-byte signature.
        kpg.initialize(1024);
        KeyPair kp = kpg.generateKeyPair();
        AlgorithmIdentifier sha1Rsa = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.5"), DERNull.INSTANCE);
        V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
        gen.setSerialNumber(new ASN1Integer(BigInteger.ONE));
        gen.setIssuer(new X500Name("CN=Seal Maker"));
        gen.setSubject(new X500Name("CN=Seal Maker"));
        gen.setStartDate(new Time(new Date(1577836800000L)));
        gen.setEndDate(new Time(new Date(2493072000000L)));
        gen.setSignature(sha1Rsa);
        gen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()));
        // The certificate's signature field is 128 zero bytes; the key inside it is what signs the
        // seal.
        byte[] cert = new DERSequence(new ASN1Encodable[]{gen.generateTBSCertificate(), sha1Rsa,
                new DERBitString(new byte[128])}).getEncoded();
        // sealInfo follows the version-4 layout. It holds a header (ES, 4, vendor), the id, a
        // property block with the name, a one-certificate list and three times, and a picture
        // block.
        DERSequence sealInfo = new DERSequence(new ASN1Encodable[]{
                new DERSequence(new ASN1Encodable[]{new DERIA5String("ES"), new ASN1Integer(4), new DERIA5String("vendor")}),
                new DERIA5String("seal-001"),
                new DERSequence(new ASN1Encodable[]{new ASN1Integer(1), new DERUTF8String("Contract seal"), new ASN1Integer(1),
                        new DERSequence(new DEROctetString(cert)), new DERGeneralizedTime("20240102030405Z"),
                        new DERGeneralizedTime("20240102000000Z"), new DERGeneralizedTime("20341231235959Z")}),
                new DERSequence(new ASN1Encodable[]{new DERIA5String("png"), new DEROctetString(new byte[]{1}),
                        new ASN1Integer(40), new ASN1Integer(30)})});
        Signature rsa = Signature.getInstance("SHA1withRSA");
        rsa.initSign(kp.getPrivate());
        // The seal's signature covers the DER of sealInfo alone and is made with the certificate's
        // key.
        rsa.update(sealInfo.getEncoded());
        byte[] seal = new DERSequence(new ASN1Encodable[]{sealInfo, new DEROctetString(cert),
                new ASN1ObjectIdentifier("1.2.840.113549.1.1.5"), new DERBitString(rsa.sign())}).getEncoded();
        GMSignSealInfo signInfo = new GMSignSealInfo();
        // The sign date 20250102030405Z falls inside the seal's validity, which runs from
        // 20240102000000Z to 20341231235959Z.
        signInfo.setSignDate("20250102030405Z");
        VerifySealUtil util = new VerifySealUtil();
        util.setSealinfo(signInfo);

        // The test passes as long as verifySeal returns without throwing.
        util.verifySeal(seal);
    }
}
