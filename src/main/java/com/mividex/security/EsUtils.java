package com.mividex.security;

/**
 * Builds the PKCS#1 DigestInfo the key signs: the DER prefix of the hash algorithm followed by the
 * hash.
 */
public class EsUtils {
    public static final int HASH_SHA1 = 1;
    public static final int HASH_SHA256 = 2;
    public static final int HASH_SM3 = 3;

    private static final byte[] SHA1_PREFIX = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a,
            0x05, 0x00, 0x04, 0x14};
    private static final byte[] SHA256_PREFIX = {0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01,
            0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20};

    /**
     * The hash alone when the algorithm has no DigestInfo form (SM3) or hash is null.
     */
    public static byte[] addHashOid(int esHashId, byte[] hash) {
        if (hash == null) {
            return null;
        }
        byte[] prefix;
        if (esHashId == HASH_SHA1) {
            prefix = SHA1_PREFIX;
        } else if (esHashId == HASH_SHA256) {
            prefix = SHA256_PREFIX;
        } else {
            return hash.clone();
        }
        byte[] out = new byte[prefix.length + hash.length];
        System.arraycopy(prefix, 0, out, 0, prefix.length);
        System.arraycopy(hash, 0, out, prefix.length, hash.length);
        return out;
    }
}
