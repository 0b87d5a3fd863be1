package com.jaltenia.sdk.mobilecert.net.model.type;

/**
 * Holder kind of a certificate: a person (signature) or an enterprise (seal).
 */
public enum CertApplyType {
    PERSONAL,
    ENTERPRISE,
    NONE
}
