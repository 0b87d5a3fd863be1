package com.almetix.tee.entity;

/**
 * The answer of a TEE call that returns data: a status and the bytes (certificate, digest or
 * signature) with their length.
 */
public class CertResult {
    private final boolean sarOk;
    private final byte[] cert;

    public CertResult(boolean sarOk, byte[] cert) {
        this.sarOk = sarOk;
        this.cert = cert;
    }

    public boolean isSAROK() {
        return sarOk;
    }

    public byte[] getCert() {
        return cert;
    }

    public int getCertLen() {
        return cert == null ? 0 : cert.length;
    }
}
