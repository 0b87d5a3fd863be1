package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import android.text.TextUtils;
import android.util.Base64;

import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyAlg;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * A certificate kept on this device: the digest of its public key (its identity), holder name and
 * kind, algorithm, CA name (expand1), CA type (expand2), bound document id (expand3), the
 * certificate itself and the app's share of the key (a key share, or d2: the share AES-encrypted).
 */
public class MobileCertEntity implements Serializable {
    /**
     * Parses SM2 certificates, whose curve the platform provider does not know.
     */
    private static final java.security.Provider BC = new org.kg.bouncycastle.jce.provider.BouncyCastleProvider();

    private long _id;
    private String pubDigest;
    private String commonName;
    private boolean personal = true;
    private String certAlg = CertApplyAlg.SM2.name();
    private String expand1;
    private String expand2;
    private String expand3;
    private String certBase64;
    private String base64Meta;
    private String base64KeyShare;
    private String d2;
    private boolean certRevoke;
    private String signatory;

    public MobileCertEntity() {
    }

    public MobileCertEntity(String pubDigest) {
        this.pubDigest = pubDigest;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long id) {
        this._id = id;
    }

    public String getPubDigest() {
        return pubDigest;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public boolean isPersonal() {
        return personal;
    }

    public void setPersonal(boolean personal) {
        this.personal = personal;
    }

    /**
     * NULL when the stored name is empty or unknown.
     */
    public CertApplyAlg getCertAlg() {
        if (TextUtils.isEmpty(certAlg)) {
            return CertApplyAlg.NULL;
        }
        try {
            return CertApplyAlg.valueOf(certAlg);
        } catch (IllegalArgumentException e) {
            return CertApplyAlg.NULL;
        }
    }

    public void setCertAlg(CertApplyAlg alg) {
        this.certAlg = alg == null ? null : alg.name();
    }

    public String getExpand1() {
        return expand1;
    }

    public void setExpand1(String expand1) {
        this.expand1 = expand1;
    }

    public String getExpand2() {
        return expand2;
    }

    public void setExpand2(String expand2) {
        this.expand2 = expand2;
    }

    public String getExpand3() {
        return expand3;
    }

    public void setExpand3(String expand3) {
        this.expand3 = expand3;
    }

    public String getCertBase64() {
        return certBase64;
    }

    /**
     * Also takes the holder name from the certificate's subject CN when none is set yet.
     */
    public void setCertBase64(String certBase64) {
        this.certBase64 = certBase64;
        X509Certificate cert = getCertificate();
        if (cert != null && TextUtils.isEmpty(commonName)) {
            String dn = cert.getSubjectX500Principal().getName();
            for (String part : dn.split(",")) {
                if (part.trim().startsWith("CN=")) {
                    commonName = part.trim().substring(3);
                }
            }
        }
    }

    /**
     * The stored certificate, or null when there is none or it does not parse.
     */
    public X509Certificate getCertificate() {
        if (TextUtils.isEmpty(certBase64)) {
            return null;
        }
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509", BC)
                    .generateCertificate(new ByteArrayInputStream(Base64.decode(certBase64, Base64.DEFAULT)));
        } catch (Exception e) {
            return null;
        }
    }

    public String getBase64Meta() {
        return base64Meta;
    }

    public void setBase64Meta(String base64Meta) {
        this.base64Meta = base64Meta;
    }

    public String getBase64KeyShare() {
        return base64KeyShare;
    }

    public void setBase64KeyShare(String base64KeyShare) {
        this.base64KeyShare = base64KeyShare;
    }

    public String getD2() {
        return d2;
    }

    public void setD2(String d2) {
        this.d2 = d2;
    }

    public boolean isCertRevoke() {
        return certRevoke;
    }

    public void setCertRevoke(boolean certRevoke) {
        this.certRevoke = certRevoke;
    }

    public void setSignatory(String signatory) {
        this.signatory = signatory;
    }

    /**
     * Whether this certificate may sign as the given signatory type ("PERSONAL" / "ENTERPRISE",
     * or the stored signatory).
     */
    public boolean isTargetSignatory(String signType) {
        if (TextUtils.isEmpty(signType)) {
            return true;
        }
        if (signType.equalsIgnoreCase(signatory)) {
            return true;
        }
        return personal ? "PERSONAL".equalsIgnoreCase(signType) : "ENTERPRISE".equalsIgnoreCase(signType);
    }
}
