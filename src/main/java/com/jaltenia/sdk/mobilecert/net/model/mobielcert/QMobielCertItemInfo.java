package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import com.jaltenia.sdk.mobilecert.net.model.type.SealStatus;

import java.io.Serializable;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A certificate as the manager lists it: the stored entity with its seals, sign log (file name to
 * signer to count), total sign count, last signer and the status the server gave (0 valid, 1
 * disabled, 2 expired, 3 revoked).
 */
public class QMobielCertItemInfo implements Serializable {
    public MobileCertEntity entity;
    public List<MCertOrderItemSeals> sealList = new ArrayList<>();
    public Map<String, Map<String, Integer>> signLog = new LinkedHashMap<>();
    public String lastOperator = "";
    public int signCount;
    public int certStatuCode = -1;

    public QMobielCertItemInfo() {
    }

    /**
     * "yyyy-MM-dd 至 yyyy-MM-dd" of the certificate, or "" without one.
     */
    public String getValidity() {
        X509Certificate cert = entity == null ? null : entity.getCertificate();
        if (cert == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(cert.getNotBefore()) + " 至 " + format.format(cert.getNotAfter());
    }

    public SealStatus getSealStatus() {
        if (entity != null && entity.isCertRevoke()) {
            return SealStatus.REVOKE;
        }
        switch (certStatuCode) {
            case 0:
                return SealStatus.NORMAL;
            case 1:
                return SealStatus.DISABLE;
            case 2:
                return SealStatus.INVALID;
            case 3:
                return SealStatus.REVOKE;
            default:
                return SealStatus.UNKNOWN;
        }
    }
}
