package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

/**
 * Progress of a sign session the app reports to the server.
 */
public enum CertSignStatusEnum {
    WAITING,
    SIGNING,
    SUCCESS,
    FAIL
}
