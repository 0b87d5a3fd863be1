// Stand-in for org.bouncycastle.jce.PKCS7SignedData in the modified form the app calls
// ((byte[]), (Certificate[], String), getEncoded(byte[]), getSigningCertificate(), update, verify());
// the served bcprov no longer has the class. The ASN.1 work is done with the served bcprov 1.50.
package org.bouncycastle.jce;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.TBSCertificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * A detached PKCS#7 SignedData with one signer and no authenticated attributes.
 * <ul>
 * <li>{@code new PKCS7SignedData(chain, "SHA1")} then {@code getEncoded(signatureValue)} wraps a
 * signature value made outside (by the certificate's private key over the content) with the
 * chain into the DER SignedData;</li>
 * <li>{@code new PKCS7SignedData(der)}, {@code update(content...)} and {@code verify()} check the
 * signer's signature value over the content with the signer certificate's public key.</li>
 * </ul>
 */
public class PKCS7SignedData {
    private static final String ID_SIGNED_DATA = "1.2.840.113549.1.7.2";
    private static final String ID_DATA = "1.2.840.113549.1.7.1";
    private static final String ID_RSA = "1.2.840.113549.1.1.1";
    private static final String ID_EC = "1.2.840.10045.2.1";
    private static final String ID_DSA = "1.2.840.10040.4.1";

    private final List<X509Certificate> certs = new ArrayList<>();
    private final String digestAlgorithm;
    private X509Certificate signCert;
    private byte[] signatureValue;
    private String encryptionOid;
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();

    /**
     * Takes no private key, unlike the library's constructor of this class, which also takes the
     * signer's PrivateKey and makes the signature value itself in a no-argument getEncoded(); here
     * the signature value is passed to getEncoded(byte[]), and update only collects content for
     * verify.
     */
    public PKCS7SignedData(Certificate[] certChain, String hashAlgorithm) throws NoSuchAlgorithmException {
        if (certChain == null || certChain.length == 0) {
            throw new SecurityException("no signer certificate");
        }
        digestOid(hashAlgorithm);
        this.digestAlgorithm = normalize(hashAlgorithm);
        for (Certificate c : certChain) {
            certs.add((X509Certificate) c);
        }
        signCert = certs.get(0);
        encryptionOid = encryptionOidOf(signCert);
    }

    public PKCS7SignedData(byte[] encoded) throws IOException, NoSuchAlgorithmException {
        ASN1Primitive obj = new ASN1InputStream(new ByteArrayInputStream(encoded)).readObject();
        if (!(obj instanceof ASN1Sequence)) {
            throw new SecurityException("not a PKCS#7 object: not a sequence");
        }
        ASN1Sequence contentInfo = (ASN1Sequence) obj;
        if (!ID_SIGNED_DATA.equals(((ASN1ObjectIdentifier) contentInfo.getObjectAt(0)).getId())) {
            throw new SecurityException("not a PKCS#7 signed data object");
        }
        ASN1Sequence signedData = ASN1Sequence.getInstance((ASN1TaggedObject) contentInfo.getObjectAt(1), true);
        ASN1Set digestAlgs = (ASN1Set) signedData.getObjectAt(1);
        String digestOid = ((ASN1ObjectIdentifier) ((ASN1Sequence) digestAlgs.getObjectAt(0)).getObjectAt(0)).getId();
        this.digestAlgorithm = digestName(digestOid);
        CertificateFactory cf;
        try {
            cf = CertificateFactory.getInstance("X.509");
        } catch (java.security.cert.CertificateException e) {
            throw new IOException(e);
        }
        int next = 3;
        while (next < signedData.size() && signedData.getObjectAt(next) instanceof ASN1TaggedObject) {
            ASN1TaggedObject tagged = (ASN1TaggedObject) signedData.getObjectAt(next);
            if (tagged.getTagNo() == 0) {
                ASN1Set set = ASN1Set.getInstance(tagged, false);
                for (int i = 0; i < set.size(); i++) {
                    try {
                        byte[] der = set.getObjectAt(i).toASN1Primitive().getEncoded(ASN1Encoding.DER);
                        certs.add((X509Certificate) cf.generateCertificate(new ByteArrayInputStream(der)));
                    } catch (java.security.cert.CertificateException e) {
                        throw new IOException(e);
                    }
                }
            }
            next++;
        }
        ASN1Set signerInfos = (ASN1Set) signedData.getObjectAt(next);
        if (signerInfos.size() != 1) {
            throw new SecurityException("only one signer is supported");
        }
        ASN1Sequence signerInfo = (ASN1Sequence) signerInfos.getObjectAt(0);
        ASN1Sequence issuerAndSerial = (ASN1Sequence) signerInfo.getObjectAt(1);
        BigInteger serial = ((ASN1Integer) issuerAndSerial.getObjectAt(1)).getValue();
        byte[] issuer = issuerAndSerial.getObjectAt(0).toASN1Primitive().getEncoded(ASN1Encoding.DER);
        for (X509Certificate c : certs) {
            if (c.getSerialNumber().equals(serial)
                    && java.util.Arrays.equals(c.getIssuerX500Principal().getEncoded(), issuer)) {
                signCert = c;
            }
        }
        encryptionOid = ((ASN1ObjectIdentifier) ((ASN1Sequence) signerInfo.getObjectAt(3)).getObjectAt(0)).getId();
        signatureValue = ((ASN1OctetString) signerInfo.getObjectAt(4)).getOctets();
    }

    public X509Certificate getSigningCertificate() {
        return signCert;
    }

    public void update(byte[] buf, int off, int len) {
        content.write(buf, off, len);
    }

    /** True when the signature value is the signer's signature over the content given by update. */
    public boolean verify() throws java.security.GeneralSecurityException {
        if (signCert == null || signatureValue == null) {
            return false;
        }
        Signature sig = Signature.getInstance(digestAlgorithm + "with" + keyName(encryptionOid));
        sig.initVerify(signCert.getPublicKey());
        sig.update(content.toByteArray());
        return sig.verify(signatureValue);
    }

    /** The DER SignedData carrying the chain and the given signature value. */
    public byte[] getEncoded(byte[] signature) {
        try {
            this.signatureValue = signature;
            ASN1EncodableVector digestAlgs = new ASN1EncodableVector();
            digestAlgs.add(new AlgorithmIdentifier(new ASN1ObjectIdentifier(digestOid(digestAlgorithm)), DERNull.INSTANCE));

            ASN1EncodableVector dataInfo = new ASN1EncodableVector();
            dataInfo.add(new ASN1ObjectIdentifier(ID_DATA));

            ASN1EncodableVector certSet = new ASN1EncodableVector();
            for (X509Certificate c : certs) {
                certSet.add(ASN1Primitive.fromByteArray(c.getEncoded()));
            }

            TBSCertificate tbs = TBSCertificate.getInstance(
                    ASN1Primitive.fromByteArray(signCert.getTBSCertificate()));
            ASN1EncodableVector issuerAndSerial = new ASN1EncodableVector();
            issuerAndSerial.add(tbs.getIssuer());
            issuerAndSerial.add(tbs.getSerialNumber());

            ASN1EncodableVector signerInfo = new ASN1EncodableVector();
            signerInfo.add(new ASN1Integer(BigInteger.ONE));
            signerInfo.add(new DERSequence(issuerAndSerial));
            signerInfo.add(new AlgorithmIdentifier(new ASN1ObjectIdentifier(digestOid(digestAlgorithm)), DERNull.INSTANCE));
            signerInfo.add(new AlgorithmIdentifier(new ASN1ObjectIdentifier(encryptionOid), DERNull.INSTANCE));
            signerInfo.add(new DEROctetString(signature));

            ASN1EncodableVector body = new ASN1EncodableVector();
            body.add(new ASN1Integer(BigInteger.ONE));
            body.add(new DERSet(digestAlgs));
            body.add(new DERSequence(dataInfo));
            body.add(new DERTaggedObject(false, 0, new DERSet(certSet)));
            body.add(new DERSet(new DERSequence(signerInfo)));

            ASN1EncodableVector whole = new ASN1EncodableVector();
            whole.add(new ASN1ObjectIdentifier(ID_SIGNED_DATA));
            whole.add(new DERTaggedObject(true, 0, new DERSequence(body)));
            return new DERSequence(whole).getEncoded(ASN1Encoding.DER);
        } catch (IOException | CertificateEncodingException | NoSuchAlgorithmException e) {
            throw new SecurityException("cannot encode PKCS#7: " + e);
        }
    }

    private static String normalize(String alg) {
        return alg.toUpperCase(java.util.Locale.ROOT).replace("-", "");
    }

    private static String digestOid(String alg) throws NoSuchAlgorithmException {
        switch (normalize(alg)) {
            case "SHA1":
                return "1.3.14.3.2.26";
            case "SHA256":
                return "2.16.840.1.101.3.4.2.1";
            case "SHA384":
                return "2.16.840.1.101.3.4.2.2";
            case "SHA512":
                return "2.16.840.1.101.3.4.2.3";
            case "MD5":
                return "1.2.840.113549.2.5";
            default:
                throw new NoSuchAlgorithmException("unknown digest algorithm " + alg);
        }
    }

    private static String digestName(String oid) throws NoSuchAlgorithmException {
        for (String name : new String[]{"SHA1", "SHA256", "SHA384", "SHA512", "MD5"}) {
            if (digestOid(name).equals(oid)) {
                return name;
            }
        }
        throw new NoSuchAlgorithmException("unknown digest algorithm " + oid);
    }

    private static String encryptionOidOf(X509Certificate cert) throws NoSuchAlgorithmException {
        String alg = cert.getPublicKey().getAlgorithm();
        if ("RSA".equals(alg)) {
            return ID_RSA;
        } else if ("EC".equals(alg) || "ECDSA".equals(alg)) {
            return ID_EC;
        } else if ("DSA".equals(alg)) {
            return ID_DSA;
        }
        throw new NoSuchAlgorithmException("unknown key algorithm " + alg);
    }

    private static String keyName(String oid) throws NoSuchAlgorithmException {
        if (ID_RSA.equals(oid)) {
            return "RSA";
        } else if (ID_EC.equals(oid)) {
            return "ECDSA";
        } else if (ID_DSA.equals(oid)) {
            return "DSA";
        }
        throw new NoSuchAlgorithmException("unknown encryption algorithm " + oid);
    }
}
