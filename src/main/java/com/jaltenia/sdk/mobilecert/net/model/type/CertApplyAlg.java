package com.jaltenia.sdk.mobilecert.net.model.type;

/**
 * Key algorithm of a certificate; NULL for an entry without one.
 */
public enum CertApplyAlg {
    SM2,
    RSA,
    NULL
}
