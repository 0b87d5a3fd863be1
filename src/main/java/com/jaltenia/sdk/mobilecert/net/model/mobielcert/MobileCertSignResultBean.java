package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

/**
 * The app's half of a two-party SM2 signature for a sign session: r and the two partial values,
 * with the session, action and nonce ids they answer.
 */
public class MobileCertSignResultBean {
    public String signSid;
    public String signActionId;
    public String k1;
    public String pubDigest;
    public String r;
    public String s1;
    public String s2;
}
