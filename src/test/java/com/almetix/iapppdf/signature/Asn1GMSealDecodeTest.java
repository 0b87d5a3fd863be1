/*
 * Checks Asn1GMSealDecode against a version-4 seal built in the test from DER parts, under
 * Robolectric. It then round-trips a version-4 signature. Asn1EncodingFile builds the to-sign data
 * from the seal, a digest, a property string and a time, then wraps it with a signer certificate
 * and a signature. sealinfo must read every part back unchanged.
 */
package com.almetix.iapppdf.signature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kg.bouncycastle.asn1.ASN1EncodableVector;
import org.kg.bouncycastle.asn1.DERBitString;
import org.kg.bouncycastle.asn1.DERGeneralizedTime;
import org.kg.bouncycastle.asn1.DERIA5String;
import org.kg.bouncycastle.asn1.DERInteger;
import org.kg.bouncycastle.asn1.DERObjectIdentifier;
import org.kg.bouncycastle.asn1.DEROctetString;
import org.kg.bouncycastle.asn1.DERSequence;
import org.kg.bouncycastle.asn1.DERUTF8String;
import org.kg.bouncycastle.asn1.DLSequence;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Asn1GMSealDecodeTest {

    /**
     * Packs the items into one DER SEQUENCE in argument order.
     */
    private static DERSequence seq(org.kg.bouncycastle.asn1.ASN1Encodable... items) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (org.kg.bouncycastle.asn1.ASN1Encodable i : items) {
            v.add(i);
        }
        return new DERSequence(v);
    }

    /**
     * Lays out the seal as sealInfo, the maker's certificate, a signature algorithm identifier and
     * a two-byte signature. sealInfo holds a header (ES, version 4, vendor), the id, a property
     * block with the name, a one-entry certificate list and three times, and a picture block of
     * type, data, width 40 and height 30.
     */
    private static DERSequence version4Seal(byte[] picture, byte[] cert) {
        DERSequence header = seq(new DERIA5String("ES"), new DERInteger(4), new DERIA5String("vendor"));
        ASN1EncodableVector certs = new ASN1EncodableVector();
        certs.add(new DEROctetString(cert));
        DERSequence property = seq(new DERInteger(1), new DERUTF8String("Contract seal"), new DERInteger(1),
                new DLSequence(certs), new DERGeneralizedTime("20240102030405Z"),
                new DERGeneralizedTime("20240102000000Z"), new DERGeneralizedTime("20341231235959Z"));
        DERSequence pic = seq(new DERIA5String("png"), new DEROctetString(picture), new DERInteger(40), new DERInteger(30));
        DERSequence sealInfo = seq(header, new DERIA5String("seal-001"), property, pic);
        return seq(sealInfo, new DEROctetString(cert), new DERObjectIdentifier("1.2.156.10197.1.501"),
                new DERBitString(new byte[]{5, 6}));
    }

    @Test
    public void decodesAVersion4Seal() throws Exception {
        byte[] picture = {1, 2, 3, 4};
        byte[] cert = {9, 8, 7};
        DERSequence seal = version4Seal(picture, cert);

        GMSealInfo info = Asn1GMSealDecode.getSealInfo(seal.getEncoded());

        assertEquals(4, info.getVersion());
        assertEquals("seal-001", info.getEsID());
        assertEquals("Contract seal", info.getName());
        assertEquals(1, info.getCertListType());
        assertArrayEquals(picture, info.getPicData());
        assertEquals(40, info.getWidth());
        assertEquals("1.2.156.10197.1.501", info.getSignatureAlgorithm());
        // The create time is written as 20240102030405Z, yet the decoded Date must format to the
        // same digits in GMT+8. Formatted in UTC it would read 20240101190405, so the decoder is
        // expected to read the digits as GMT+8 local time.
        SimpleDateFormat gmt8 = new SimpleDateFormat("yyyyMMddHHmmss");
        gmt8.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        assertEquals("20240102030405", gmt8.format(info.getCreateDate()));
    }

    /** A version-4 signature encoded by Asn1EncodingFile decodes back to the same parts. */
    @Test
    public void encodesAndDecodesAVersion4Signature() throws Exception {
        byte[] seal = version4Seal(new byte[]{1, 2, 3, 4}, new byte[]{9, 8, 7}).getEncoded();
        // Digest bytes 0 to 31 make any shifted or truncated hash show up in the comparison.
        byte[] digest = new byte[32];
        for (int i = 0; i < digest.length; i++) {
            digest[i] = (byte) i;
        }
        byte[] signerCert = {4, 4, 4};
        byte[] signature = {1, 1, 2, 3, 5, 8};

        byte[] toSign = new Asn1EncodingFile(new java.io.ByteArrayInputStream(seal), digest, "hash", "20240102030405Z")
                .getToSignDataV4();
        // The to-sign bytes go into a second Asn1EncodingFile with the signer certificate and
        // signature to form the signed file data.
        byte[] dat = new Asn1EncodingFile(toSign, signerCert, signature).getDatFileDataV4();
        GMSignSealInfo info = Asn1GMSealDecode.sealinfo(org.kg.bouncycastle.asn1.ASN1Sequence.getInstance(dat));

        // The decoded version comes back as the string 4, and the to-sign data must match byte for
        // byte.
        assertEquals("4", info.getVersion());
        assertEquals("seal-001", info.getEsId());
        assertEquals("Contract seal", info.getSealName());
        assertArrayEquals(digest, info.getHash());
        assertArrayEquals(signature, info.getSignData());
        assertArrayEquals(signerCert, info.getCert());
        assertArrayEquals(toSign, info.getTosignData());
        assertEquals("20240102030405Z", info.getSignDate());
    }
}
