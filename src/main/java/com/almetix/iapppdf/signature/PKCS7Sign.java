package com.almetix.iapppdf.signature;

import org.bouncycastle.jce.PKCS7SignedData;

import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;

/**
 * Builds a detached PKCS#7 SignedData from a certificate chain and a signature value made
 * elsewhere (a PFX key, a TEE or a signature server): setExternalDigest hands in the signature
 * value, getEncodedPKCS7 returns the DER encoding.
 */
public class PKCS7Sign {
    private final PKCS7SignedData signedData;
    private byte[] signatureValue;

    public PKCS7Sign(Certificate[] certChain, String hashAlgorithm, String provider) throws NoSuchAlgorithmException {
        // The provider name is kept for the callers' sake; the JDK and the served Bouncy Castle do
        // the work whatever it names.
        this.signedData = new PKCS7SignedData(certChain, hashAlgorithm);
    }

    /**
     * @param signature     the signature value over the content
     * @param digest        the signed content or its hash (not carried: the SignedData is detached)
     * @param encryptionAlg the key algorithm ("RSA"), as the signer certificate already tells it
     */
    public void setExternalDigest(byte[] signature, byte[] digest, String encryptionAlg) {
        this.signatureValue = signature;
    }

    public byte[] getEncodedPKCS7() {
        if (signatureValue == null) {
            throw new IllegalStateException("no signature value set");
        }
        return signedData.getEncoded(signatureValue);
    }
}
