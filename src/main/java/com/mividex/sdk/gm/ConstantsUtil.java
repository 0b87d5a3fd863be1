package com.mividex.sdk.gm;

/**
 * Hash algorithm ids: the GM/T 0006 ids the callers use (SM3 1, SHA-1 2, SHA-256 4) and the
 * key's own ids (EsUtils.HASH_*).
 */
public class ConstantsUtil {
    public static final int SGD_SM3 = 1;
    public static final int SGD_SHA1 = 2;
    public static final int SGD_SHA256 = 4;

    public static int gmHashId2EsHashId(int gmHashId) {
        switch (gmHashId) {
            case SGD_SM3:
                return com.mividex.security.EsUtils.HASH_SM3;
            case SGD_SHA1:
                return com.mividex.security.EsUtils.HASH_SHA1;
            case SGD_SHA256:
                return com.mividex.security.EsUtils.HASH_SHA256;
            default:
                return -1;
        }
    }
}
