package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

/**
 * Server half of a two-party SM2 signature over a certificate request: the server's nonce point
 * q1 (Base64 of the encoded point), the message hash e (hex) and the id k1 of that nonce.
 */
public class MCertSM2P10CSR {
    public String q1;
    public String e;
    public String k1;
}
