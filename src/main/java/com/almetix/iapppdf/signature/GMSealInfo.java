/*
 * Mutable holder for the fields Asn1GMSealDecode.getSealInfo decodes from one seal; each field is
 * set through its setter and read back unchanged, with no validation. Byte arrays and ASN.1
 * objects are stored and returned as the same references, so callers share them.
 */
package com.almetix.iapppdf.signature;

import java.util.Date;

import org.kg.bouncycastle.asn1.ASN1Sequence;
import org.kg.bouncycastle.asn1.DLSequence;

public class GMSealInfo {

    /**
     * The parsed seal-info sequence (header, ID, property, picture) as decoded.
     */
    private ASN1Sequence sesSealInfo;
    private String id;
    /**
     * Header version; 4 selects the GeneralizedTime and flat-signature layout in the decoder, any
     * other value the older one.
     */
    private int version;
    private String vid;

    private String esID;
    private int type;
    private String name;
    private DLSequence certList;
    /**
     * Only set for version-4 seals; otherwise stays 0.
     */
    private int certListType;
    /**
     * Creation and validity times, parsed from the seal's digits as GMT+8 wall time.
     */
    private Date createDate;
    private Date validStart;
    private Date validEnd;
    private String picType;
    /**
     * Raw picture bytes from the picture octet string; picType holds its declared type as IA5
     * text.
     */
    private byte[] picData;
    /**
     * Width and height come from the picture integers via intValue, so values beyond int range
     * keep only their low 32 bits.
     */
    private int width;
    private int height;
    //=== 证书
    private byte[] cert;

    //== 签名算法、签名原值
    private String signatureAlgorithm;
    /**
     * Bytes of the signature bit string; the algorithm OID above is held as its dotted string.
     */
    private byte[] signData;


    public ASN1Sequence getSesSealInfo() {
        return sesSealInfo;
    }

    public void setSesSealInfo(ASN1Sequence sesSealInfo) {
        this.sesSealInfo = sesSealInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getEsID() {
        return esID;
    }

    public void setEsID(String esID) {
        this.esID = esID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the decoded DLSequence, whose position in the property sequence differs by version.
     */
    public DLSequence getCertList() {
        return certList;
    }

    public void setCertList(DLSequence certList) {
        this.certList = certList;
    }

    public int getCertListType() {
        return certListType;
    }

    public void setCertListType(int certListType) {
        this.certListType = certListType;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getValidStart() {
        return validStart;
    }

    public void setValidStart(Date validStart) {
        this.validStart = validStart;
    }

    public Date getValidEnd() {
        return validEnd;
    }

    public void setValidEnd(Date validEnd) {
        this.validEnd = validEnd;
    }

    public String getPicType() {
        return picType;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public byte[] getPicData() {
        return picData;
    }

    public void setPicData(byte[] picData) {
        this.picData = picData;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public byte[] getCert() {
        return cert;
    }

    public void setCert(byte[] cert) {
        this.cert = cert;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public byte[] getSignData() {
        return signData;
    }

    public void setSignData(byte[] signData) {
        this.signData = signData;
    }


}
