package com.almetix.signatureserver;

import com.almetix.iapppdf.signature.Asn1GMSealDecode;
import com.almetix.iapppdf.signature.GMSealInfo;

import org.kg.bouncycastle.asn1.ASN1OctetString;
import org.kg.bouncycastle.asn1.DLSequence;

import java.util.Arrays;

/**
 * The seal a user signs with, as the seal system hands it out: the seal's file name, company,
 * user, the key and signing serial numbers the signature server knows it by, its size in points
 * and, for GM (GB/T 38540) seals, the seal's ASN.1 data, whose version sets the seal version.
 */
public class SignatureInfo {
    private final String fileName;
    private final String compName;
    private final String userName;
    private final String keySN;
    private final String signSN;
    private final float width;
    private final float height;
    private byte[] ofdSealData;
    private String sealVersion = "2";

    public SignatureInfo(String fileName, String compName, String userName, String keySN, String signSN,
                         float width, float height, byte[] ofdSealData) {
        this.fileName = fileName;
        this.compName = compName;
        this.userName = userName;
        this.keySN = keySN;
        this.signSN = signSN;
        this.width = width;
        this.height = height;
        this.ofdSealData = ofdSealData;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCompName() {
        return compName;
    }

    public String getUserName() {
        return userName;
    }

    public String getKeySN() {
        return keySN;
    }

    public String getSignSN() {
        return signSN;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public byte[] getOFDSealData() {
        return ofdSealData;
    }

    /** "4" for a version-4 GM seal, "2" otherwise; set by checkOFDSealData. */
    public String getSealVersion() {
        return sealVersion;
    }

    /**
     * Checks that the seal data is present and a GM seal, and takes the seal version from it.
     *
     * @throws RuntimeException when there is no seal data or it is not a GM seal
     */
    public void checkOFDSealData() {
        if (ofdSealData == null || ofdSealData.length == 0) {
            throw new RuntimeException("印章数据为空！");
        }
        GMSealInfo seal;
        try {
            seal = Asn1GMSealDecode.getSealInfo(ofdSealData);
        } catch (RuntimeException e) {
            throw new RuntimeException("印章数据格式错误！", e);
        }
        if (seal == null) {
            throw new RuntimeException("印章数据格式错误！");
        }
        sealVersion = seal.getVersion() == 4 ? "4" : "2";
    }

    /**
     * Checks that the signing certificate is one of the certificates the seal names.
     *
     * @throws RuntimeException when the seal names no such certificate
     */
    public void checkCertIsInList(byte[] cert) {
        checkOFDSealData();
        GMSealInfo seal = Asn1GMSealDecode.getSealInfo(ofdSealData);
        DLSequence certs = seal.getCertList();
        if (certs != null) {
            for (int i = 0; i < certs.size(); i++) {
                Object item = certs.getObjectAt(i);
                if (item instanceof ASN1OctetString && Arrays.equals(((ASN1OctetString) item).getOctets(), cert)) {
                    return;
                }
            }
        }
        throw new RuntimeException("签名证书不在印章的证书列表中！");
    }
}
