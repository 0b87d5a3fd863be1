package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.math.BigInteger;

/**
 * Threshold key the server generated for the app: the certificate's public key digest, the key
 * metadata and the app's key share (both decimal numbers).
 */
public class MCertThressholdBean {
    public String pubDigest;
    public String keyMeta;
    public String keyShare;

    public BigInteger generateKeyMeta() {
        return new BigInteger(keyMeta);
    }

    public BigInteger generateKeyShate() {
        return new BigInteger(keyShare);
    }
}
