package com.sydanor.pdf.core.kgsignature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The running MD5 digest that the KG document hash is built from. digest() ends the round and
 * starts a new one.
 */
public class KGMessageDigest {
    private final MessageDigest md;

    public KGMessageDigest() {
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] data) {
        if (data != null) {
            md.update(data);
        }
    }

    public void update(Object data) {
        if (data instanceof byte[]) {
            update((byte[]) data);
        } else if (data != null) {
            update(String.valueOf(data).getBytes());
        }
    }

    public byte[] digest() {
        return md.digest();
    }
}
