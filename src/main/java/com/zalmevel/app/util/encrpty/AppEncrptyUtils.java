/*
 * Encrypts with AES-GCM under a 128-bit key that is created on first use and stored as Base64 in
 * private shared preferences. setEncrpty and getDecrypty both fetch that key through localKey, so
 * a value decrypts only while the same stored key remains. The RSA helper is separate and uses
 * only the key passed to it. Each failure becomes an empty string instead of an exception.
 */
package com.zalmevel.app.util.encrpty;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.zalmevel.app.util.UtilContext;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of values the app stores (saved passwords, VPN settings): AES-GCM with a random key
 * made for this installation. rsaSegmentDecrypt decrypts a reply encrypted in RSA blocks with the
 * key the caller supplies.
 */
public class AppEncrptyUtils {

    private static final String PREFS = "app_secure";
    private static final String KEY_NAME = "local_key";
    private static final int IV_LEN = 12;

    /**
     * synchronized, so two first calls cannot each generate and store a different key.
     */
    private static synchronized SecretKeySpec localKey() {
        SharedPreferences sp = UtilContext.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = sp.getString(KEY_NAME, null);
        byte[] key;
        if (stored == null) {
            // 16 random bytes give an AES-128 key.
            key = new byte[16];
            new SecureRandom().nextBytes(key);
            sp.edit().putString(KEY_NAME, Base64.encodeToString(key, Base64.NO_WRAP)).apply();
        } else {
            key = Base64.decode(stored, Base64.NO_WRAP);
        }
        return new SecretKeySpec(key, "AES");
    }

    /** Encrypted form (Base64) of text; "" stays "". */
    public static String setEncrpty(String text) {
        // Null or empty input is returned unchanged, so null stays null.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            byte[] iv = new byte[IV_LEN];
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, localKey(), new GCMParameterSpec(128, iv));
            byte[] enc = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The output is the IV followed by the ciphertext with its 16-byte tag. For example, 5
            // bytes of text give 12 + 5 + 16 = 33 bytes, which is 44 Base64 characters.
            byte[] all = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(enc, 0, all, iv.length, enc.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** Text of a value made by setEncrpty; "" when it cannot be decrypted. */
    public static String getDecrypty(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        }
        try {
            byte[] all = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are read back as the IV. A different key or altered data fails
            // the tag check and yields "".
            c.init(Cipher.DECRYPT_MODE, localKey(), new GCMParameterSpec(128, all, 0, IV_LEN));
            return new String(c.doFinal(all, IV_LEN, all.length - IV_LEN), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decrypts Base64 data encrypted in RSA (PKCS#1) blocks. key is a Base64 PKCS#8 private key
     * or X.509 public key. Returns "" when data or key is missing or wrong.
     */
    public static String rsaSegmentDecrypt(String data, String key) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            Key k;
            int blockLen;
            try {
                java.security.interfaces.RSAPrivateKey pk =
                        (java.security.interfaces.RSAPrivateKey) kf.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
                k = pk;
                // The block size is the modulus length in bytes: a 2048-bit key gives 256, so 512
                // bytes of data decrypt as two blocks.
                blockLen = (pk.getModulus().bitLength() + 7) / 8;
            } catch (Exception notPrivate) {
                java.security.interfaces.RSAPublicKey pub =
                        (java.security.interfaces.RSAPublicKey) kf.generatePublic(new X509EncodedKeySpec(keyBytes));
                k = pub;
                blockLen = (pub.getModulus().bitLength() + 7) / 8;
            }
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, k);
            byte[] enc = Base64.decode(data, Base64.DEFAULT);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < enc.length; off += blockLen) {
                // Each block is decrypted alone and the plaintexts are joined before UTF-8
                // decoding, so a character split across blocks still decodes.
                out.write(c.doFinal(enc, off, Math.min(blockLen, enc.length - off)));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
