package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

/**
 * A signature waiting in a sign session: status true when one is waiting, the public key digest of
 * the certificate to sign with, the action id, and the server half of the two-party SM2
 * signature (q1, e, k1).
 */
public class MCertSignDigestBean extends MCertSM2P10CSR {
    public boolean status;
    public String pubDigest;
    public String actionId;
}
