package com.elnevel.impl;

/**
 * Result of signing a digest on the key: the Base64 PKCS#7, or an error.
 */
public interface QysSignResultListener {
    void onSignResult(String p7Data);

    void onSignError(String code, String msg);
}
