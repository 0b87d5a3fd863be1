package com.elnevel.impl;

/**
 * Result of reading the key's certificate: signature algorithm and validity period.
 */
public interface BralaNixInfoGetListener {
    void onCertInfoGetSuccess(String sigAlgName, String startTime, String endTime);

    void onCertInfoGetFaild(String code, String msg);
}
