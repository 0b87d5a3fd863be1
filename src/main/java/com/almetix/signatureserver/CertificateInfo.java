package com.almetix.signatureserver;

/**
 * The signature server's answer to a sign request: the signature value and the signing
 * certificate, both in Base64.
 */
public class CertificateInfo {
    private final String signResult;
    private final String certContext;

    public CertificateInfo(String signResult, String certContext) {
        this.signResult = signResult;
        this.certContext = certContext;
    }

    public String getSignResult() {
        return signResult;
    }

    public String getCertContext() {
        return certContext;
    }
}
