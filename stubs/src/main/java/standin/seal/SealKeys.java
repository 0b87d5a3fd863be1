// Stand-in support: the keys a seal system holds (seal maker and signer, SM2 on sm2p256v1, with
// standin.cert.Sm2), their certificates and the GM (version 4) seals it makes, for the signature
// server and stamp system stand-ins.
package standin.seal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.math.ec.ECPoint;

import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import standin.cert.Sm2;

/**
 * A seal maker's key and certificate (self-issued), a signer's key and certificate (issued by
 * the maker), GM seals of version 4 that name the signer's certificate and carry the maker's
 * signature, and SM2 signatures (DER r, s) by the signer.
 */
public class SealKeys {
    static final ASN1ObjectIdentifier SM3_WITH_SM2 = new ASN1ObjectIdentifier("1.2.156.10197.1.501");
    private static final ASN1ObjectIdentifier SM2_CURVE = new ASN1ObjectIdentifier("1.2.156.10197.1.301");
    private static final long DAY = 24L * 3600 * 1000;

    private final BigInteger makerKey = Sm2.random();
    private final ECPoint makerPublic = Sm2.G.multiply(makerKey).normalize();
    private final BigInteger signerKey = Sm2.random();
    private final ECPoint signerPublic = Sm2.G.multiply(signerKey).normalize();
    private final byte[] makerCert;
    private final byte[] signerCert;

    public SealKeys(String signerName) throws IOException {
        makerCert = certificate("CN=Stand-in Seal Maker", makerPublic);
        signerCert = certificate("CN=" + signerName, signerPublic);
    }

    /** The signer's certificate (DER). */
    public byte[] certificate() {
        return signerCert.clone();
    }

    private byte[] certificate(String subject, ECPoint publicKey) throws IOException {
        V3TBSCertificateGenerator generator = new V3TBSCertificateGenerator();
        generator.setSerialNumber(new ASN1Integer(new BigInteger(64, new java.security.SecureRandom())));
        generator.setSignature(new AlgorithmIdentifier(SM3_WITH_SM2));
        generator.setIssuer(new X500Name("CN=Stand-in Seal Maker"));
        long now = System.currentTimeMillis();
        generator.setStartDate(new Time(new Date(now - DAY)));
        generator.setEndDate(new Time(new Date(now + 3650 * DAY)));
        generator.setSubject(new X500Name(subject));
        generator.setSubjectPublicKeyInfo(new SubjectPublicKeyInfo(
                new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, SM2_CURVE), publicKey.getEncoded(false)));
        TBSCertificate tbs = generator.generateTBSCertificate();
        return seq(tbs, new AlgorithmIdentifier(SM3_WITH_SM2),
                new DERBitString(sign(makerKey, makerPublic, tbs.getEncoded(ASN1Encoding.DER)))).getEncoded(ASN1Encoding.DER);
    }

    /** A version-4 GM seal (SES_Seal) with the given id and name, valid for ten years from yesterday. */
    public byte[] seal(String esId, String name) throws IOException {
        long now = System.currentTimeMillis();
        ASN1EncodableVector certs = new ASN1EncodableVector();
        certs.add(new DEROctetString(signerCert));
        DERSequence property = seq(new ASN1Integer(BigInteger.ONE), new DERUTF8String(name),
                new ASN1Integer(BigInteger.ONE), new DERSequence(certs), time(now), time(now - DAY), time(now + 3650 * DAY));
        // The picture holds only the first four bytes of a PNG signature and a fixed 40 by 40
        // size, not a decodable image, whereas a GM seal's picture field normally carries the full
        // image data.
        DERSequence picture = seq(new DERIA5String("png"), new DEROctetString(new byte[]{(byte) 0x89, 'P', 'N', 'G'}),
                new ASN1Integer(BigInteger.valueOf(40)), new ASN1Integer(BigInteger.valueOf(40)));
        DERSequence header = seq(new DERIA5String("ES"), new ASN1Integer(BigInteger.valueOf(4)), new DERIA5String("stand-in"));
        DERSequence sealInfo = seq(header, new DERIA5String(esId), property, picture);
        return seq(sealInfo, new DEROctetString(makerCert), SM3_WITH_SM2,
                new DERBitString(sign(makerKey, makerPublic, sealInfo.getEncoded(ASN1Encoding.DER)))).getEncoded(ASN1Encoding.DER);
    }

    /** The signer's SM2 signature (DER r, s) over data. */
    public byte[] sign(byte[] data) throws IOException {
        return sign(signerKey, signerPublic, data);
    }

    private static byte[] sign(BigInteger key, ECPoint publicKey, byte[] data) throws IOException {
        BigInteger[] rs = Sm2.sign(key, Sm2.hash(publicKey, data));
        return seq(new ASN1Integer(rs[0]), new ASN1Integer(rs[1])).getEncoded(ASN1Encoding.DER);
    }

    static DERGeneralizedTime time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new DERGeneralizedTime(format.format(new Date(millis)));
    }

    static DERSequence seq(ASN1Encodable... items) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (ASN1Encodable item : items) {
            v.add(item);
        }
        return new DERSequence(v);
    }
}
