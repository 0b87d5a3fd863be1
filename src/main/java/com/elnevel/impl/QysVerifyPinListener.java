package com.elnevel.impl;

/**
 * Result of a PIN check on the key; the three-argument failure also gives the retries left.
 */
public interface QysVerifyPinListener {
    void onVerifySuccess();

    void onVerifyFaild(String code, String msg);

    void onVerifyFaild(String code, String msg, String retryCount);
}
