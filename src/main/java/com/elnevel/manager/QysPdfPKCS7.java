/*
 * Assembles a CMS SignedData around a signature made outside this class, in three steps that must
 * come in order. getAuthenticatedAttributeBytes gives the bytes to sign, setExternalDigest stores
 * the signature and the digest choice, and getEncodedPKCS7 wraps them with the chain and an
 * optional timestamp. The same document digest must go to the first and last step, because the
 * attributes are rebuilt from it and the signature only matches identical bytes. The first
 * certificate of the chain is taken as the signer.
 */
package com.elnevel.manager;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

/**
 * Builds the detached PKCS#7 (CMS SignedData) of a PDF signature made on the key: the signed
 * attributes over the document digest, the RSA signature the key returned, the certificate chain
 * and, when the timestamp server answers, a signature timestamp.
 */
public class QysPdfPKCS7 {
    private final Certificate[] chain;
    /**
     * Holds the signature value from the key, not a digest; getEncodedPKCS7 reads it, so
     * setExternalDigest must be called first.
     */
    private byte[] externalDigest;
    /**
     * True selects SHA-256 and false SHA-1, for the digest algorithm written in both SignedData
     * and SignerInfo.
     */
    private boolean sha256;

    public QysPdfPKCS7(Certificate[] chain) {
        this.chain = chain;
    }

    /**
     * Both callers build the set here, so the signed bytes and the embedded attributes are encoded
     * identically; DERSet orders the two attributes by their DER encoding.
     */
    private static ASN1Set attributes(byte[] documentDigest) {
        ASN1EncodableVector attributes = new ASN1EncodableVector();
        attributes.add(new Attribute(CMSAttributes.contentType, new DERSet(CMSObjectIdentifiers.data)));
        attributes.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(documentDigest))));
        return new DERSet(attributes);
    }

    /**
     * DER of the signed attributes (content type and message digest); this is what the key hashes
     * and signs.
     */
    public byte[] getAuthenticatedAttributeBytes(byte[] documentDigest) {
        try {
            // The DER set, with its SET tag, is what gets hashed and signed, as CMS requires for
            // signed attributes.
            return attributes(documentDigest).getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setExternalDigest(byte[] signature, boolean isSHA256) {
        this.externalDigest = signature;
        this.sha256 = isSHA256;
    }

    public byte[] getEncodedPKCS7(byte[] documentDigest, QysTSAClient tsaClient) {
        try {
            AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier(
                    sha256 ? NISTObjectIdentifiers.id_sha256 : OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE);
            // chain[0] must be an X509Certificate; the signer is named by its issuer and serial
            // number.
            X509Certificate signer = (X509Certificate) chain[0];
            IssuerAndSerialNumber issuerAndSerial = new IssuerAndSerialNumber(
                    X500Name.getInstance(signer.getIssuerX500Principal().getEncoded()), signer.getSerialNumber());
            ASN1Set unsigned = null;
            if (tsaClient != null) {
                // The timestamp covers the signature bytes; when the server gives no token, the
                // signature is still produced, only without the unsigned attribute.
                ASN1Encodable token = tsaClient.getTimeStampToken(externalDigest);
                if (token != null) {
                    unsigned = new DERSet(new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
                            new DERSet(token)));
                }
            }
            // The signature algorithm is recorded as plain rsaEncryption, so the key's signature
            // must be an RSA one over the digest of the signed attributes.
            SignerInfo signerInfo = new SignerInfo(new SignerIdentifier(issuerAndSerial), digestAlgorithm,
                    attributes(documentDigest),
                    new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                    new DEROctetString(externalDigest), unsigned);
            ASN1EncodableVector certificates = new ASN1EncodableVector();
            for (Certificate certificate : chain) {
                // Every certificate of the chain is embedded, re-parsed from its encoding.
                certificates.add(ASN1Primitive.fromByteArray(certificate.getEncoded()));
            }
            // The encapsulated content carries no data, which makes the signature detached; no
            // CRLs are included.
            SignedData signedData = new SignedData(new DERSet(digestAlgorithm),
                    new ContentInfo(CMSObjectIdentifiers.data, null), new DERSet(certificates), null,
                    new DERSet(signerInfo));
            return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getEncoded(ASN1Encoding.DER);
        } catch (IOException | CertificateEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
