package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

/**
 * Server reply when preparing or issuing a two-party SM2 key: the server's point p1 (Base64 of the
 * encoded point d2^-1*G) and, once issued, the digest of the certificate's public key.
 */
public class MCertSM2PrepareBean {
    public String p1;
    public String pubDigest;
}
