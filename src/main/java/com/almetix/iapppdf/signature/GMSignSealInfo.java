/*
 * Mutable holder for the parsed parts of one seal-and-signature record: header and version
 * strings, seal identity and validity dates, the certificate list as an ASN.1 sequence, and raw
 * byte arrays for seal, time, to-be-signed and signature data. It has only the implicit
 * no-argument constructor, so every field starts null until a caller sets it through the matching
 * setter. Each getter hands back the stored reference itself, and the two validity-date setters
 * also write the incoming value to the Android log.
 */
package com.almetix.iapppdf.signature;

import android.util.Log;

import org.kg.bouncycastle.asn1.DLSequence;

public class GMSignSealInfo {

    private String version;//版本号
    private String headerbs;
    private String headerVer;//印章数据版本
    private String headerfacVer;//厂商版本
    private String sealType;//印章类型
    private String esId;//印章ID
    private String sealName;//印章名称
    private String createDate;//创建时间
    private String signDate;//签章时间
    private String validStart;//印章有效期起始
    private String validEnd;//印章有效期截止
    /**
     * Kept as the ASN.1 sequence object rather than encoded bytes, so callers walk its elements
     * themselves; cert and zcert are separate byte arrays, and nothing here keeps the three in
     * step.
     */
    private DLSequence certList;//证书链信息
    private byte[] zcert;
    private byte[] sealData;//原始印章数据
    private byte[] timeData;//原始时间数据
    private String timeStamp;//时间戳
    private byte[] tosignData;//待签名数据
    private byte[] signData;//签名数据

    private byte[] cert;//证书编码

    /**
     * Arrays are returned without copying, so changes a caller makes to the result change this
     * object's stored data; the same holds for every byte-array getter and setter.
     */
    public byte[] getCert() {
        return cert;
    }

    public DLSequence getCertList() {
        return certList;
    }

    public String getCertType() {
        return certType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEsId() {
        return esId;
    }

    public byte[] getEseal() {
        return eseal;
    }

    public byte[] getHash() {
        return hash;
    }

    public String getHeaderVer() {
        return headerVer;
    }

    public String getHeaderbs() {
        return headerbs;
    }

    public String getHeaderfacVer() {
        return headerfacVer;
    }

    public byte[] getPicData() {
        return picData;
    }

    public byte[] getSealData() {
        return sealData;
    }

    public String getSealName() {
        return sealName;
    }

    public String getSealType() {
        return sealType;
    }

    public byte[] getSesSignature() {
        return sesSignature;
    }

    public byte[] getSignData() {
        return signData;
    }

    public String getSignDate() {
        return signDate;
    }

    public byte[] getTimeData() {
        return timeData;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public byte[] getTosignData() {
        return tosignData;
    }

    public String getValidEnd() {
        return validEnd;
    }

    public String getValidStart() {
        return validStart;
    }

    public String getVersion() {
        return version;
    }

    public byte[] getZcert() {
        return zcert;
    }

    public void setCert(byte[] cert) {
        this.cert = cert;
    }

    public void setCertList(DLSequence certList) {
        this.certList = certList;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEsId(String esId) {
        this.esId = esId;
    }

    public void setEseal(byte[] eseal) {
        this.eseal = eseal;
    }

    public void setHash(byte[] hash) {
        this.hash = hash;
    }

    public void setHeaderVer(String headerVer) {
        this.headerVer = headerVer;
    }

    public void setHeaderbs(String headerbs) {
        this.headerbs = headerbs;
    }

    public void setHeaderfacVer(String headerfacVer) {
        this.headerfacVer = headerfacVer;
    }

    public void setPicData(byte[] picData) {
        this.picData = picData;
    }

    public void setSealData(byte[] sealData) {
        this.sealData = sealData;
    }

    public void setSealName(String sealName) {
        this.sealName = sealName;
    }

    public void setSealType(String sealType) {
        this.sealType = sealType;
    }

    public void setSesSignature(byte[] sesSignature) {
        this.sesSignature = sesSignature;
    }

    public void setSignData(byte[] signData) {
        this.signData = signData;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public void setTimeData(byte[] timeData) {
        this.timeData = timeData;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTosignData(byte[] tosignData) {
        this.tosignData = tosignData;
    }

    /**
     * Every call logs the raw end-date string at info level before storing it; a null value is
     * logged as the text null and stored unchanged.
     */
    public void setValidEnd(String validEnd) {
        Log.i("GMSignSealInfo", "====setValidEnd date:" + validEnd);
        this.validEnd = validEnd;
    }

    /**
     * Same logging as setValidEnd; the string is stored exactly as given, with no parsing and no
     * check that it comes before the end date.
     */
    public void setValidStart(String validStart) {
        Log.i("GMSignSealInfo", "====setValidStart date:" + validStart);
        this.validStart = validStart;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setZcert(byte[] zcert) {
        this.zcert = zcert;
    }

    /**
     * These five fields are declared after the accessors, which Java allows; they start null like
     * the rest and are reached only through the accessors above.
     */
    private byte[] eseal;
    private String certType;
    private byte[] picData;
    private byte[] sesSignature;
    private byte[] hash;

}
