/*
 * Decodes seal and seal-signature DER back into bean objects. getSealInfo walks a seal into a
 * GMSealInfo, and sealinfo walks a signature sequence into a GMSignSealInfo. Both read fixed
 * positions and branch on the header version: 4 selects GeneralizedTime fields, a certificate-list
 * type and a flat signature layout, while any other value selects UTCTime fields and the older
 * layout. getTimeStamp serves version-4 signatures that carry a fifth element. An element of an
 * unexpected type surfaces as a ClassCastException.
 */
package com.almetix.iapppdf.signature;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.kg.bouncycastle.asn1.ASN1GeneralizedTime;
import org.kg.bouncycastle.asn1.ASN1InputStream;
import org.kg.bouncycastle.asn1.ASN1OctetString;
import org.kg.bouncycastle.asn1.ASN1Primitive;
import org.kg.bouncycastle.asn1.ASN1Sequence;
import org.kg.bouncycastle.asn1.ASN1String;
import org.kg.bouncycastle.asn1.ASN1UTCTime;
import org.kg.bouncycastle.asn1.DERBitString;
import org.kg.bouncycastle.asn1.DERIA5String;
import org.kg.bouncycastle.asn1.DERInteger;
import org.kg.bouncycastle.asn1.DERObjectIdentifier;
import org.kg.bouncycastle.asn1.DEROctetString;
import org.kg.bouncycastle.asn1.DERTaggedObject;
import org.kg.bouncycastle.asn1.DERUTCTime;
import org.kg.bouncycastle.asn1.DERUTF8String;
import org.kg.bouncycastle.asn1.DLSequence;

public class Asn1GMSealDecode {
    /**
     * Formats only the calendar day in the JVM default time zone, dropping the time of day.
     */
    public static String date(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public static GMSealInfo getSealInfo(byte[] seal) {
        DERIA5String picType;
        DEROctetString picData;
        try {
            // The seal's first element is the seal info (header, ID string, property, picture);
            // certificate, algorithm and signature follow in a layout chosen by version below.
            ASN1Sequence sesSeal = (ASN1Sequence) ASN1Primitive.fromByteArray(seal);
            ASN1Sequence sealInfo = (ASN1Sequence) sesSeal.getObjectAt(0);
            ASN1Sequence header = (ASN1Sequence) sealInfo.getObjectAt(0);
            DERIA5String esId = (DERIA5String) sealInfo.getObjectAt(1);
            ASN1Sequence property = (ASN1Sequence) sealInfo.getObjectAt(2);
            ASN1Sequence picture = (ASN1Sequence) sealInfo.getObjectAt(3);
            DERIA5String headerId = (DERIA5String) header.getObjectAt(0);
            DERInteger headerVersion = (DERInteger) header.getObjectAt(1);
            DERIA5String vid = (DERIA5String) header.getObjectAt(2);
            int version = headerVersion.getValue().intValue();
            DERInteger sealType = (DERInteger) property.getObjectAt(0);
            DERUTF8String sealName = (DERUTF8String) property.getObjectAt(1);
            DLSequence certList = null;
            DERInteger certListType = null;
            Date createDate = null;
            Date validStart = null;
            Date validEnd = null;

            // Version 4 inserts the certificate-list type at property index 2, so the list and the
            // three times sit one slot later than in the other branch.
            if (4 == version) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                certListType = (DERInteger) property.getObjectAt(2);
                certList = (DLSequence) property.getObjectAt(3);
                ASN1GeneralizedTime ts1 = (ASN1GeneralizedTime) property.getObjectAt(4);
                ASN1GeneralizedTime ts2 = (ASN1GeneralizedTime) property.getObjectAt(5);
                ASN1GeneralizedTime ts3 = (ASN1GeneralizedTime) property.getObjectAt(6);
                // getTime yields digits followed by zone text; parse reads the leading fourteen
                // digits as GMT+8 wall time and leaves the suffix unread, so that zone is not
                // applied.
                createDate = format.parse(ts1.getTime());
                validStart = format.parse(ts2.getTime());
                validEnd = format.parse(ts3.getTime());
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
                format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                certList = (DLSequence) property.getObjectAt(2);
                DERUTCTime d1 = (DERUTCTime) property.getObjectAt(3);
                DERUTCTime d2 = (DERUTCTime) property.getObjectAt(4);
                DERUTCTime d3 = (DERUTCTime) property.getObjectAt(5);

                // Same approach with a two-digit year: the leading twelve digits are read as
                // GMT+8.
                createDate = format.parse(d1.toString());
                validStart = format.parse(d2.toString());
                validEnd = format.parse(d3.toString());
            }
            picType = (DERIA5String) picture.getObjectAt(0);
            picData = (DEROctetString) picture.getObjectAt(1);
            DERInteger picWidth = (DERInteger) picture.getObjectAt(2);
            DERInteger picHeight = (DERInteger) picture.getObjectAt(3);
            DEROctetString cert = null;
            DERObjectIdentifier signatureAlgorithm = null;
            DERBitString signData = null;
            // Version 4 keeps certificate, algorithm OID and signature directly at seal indices 1
            // to 3; other versions nest them in a sequence at index 1.
            if (4 == version) {
                cert = (DEROctetString) sesSeal.getObjectAt(1);
                signatureAlgorithm = (DERObjectIdentifier) sesSeal.getObjectAt(2);
                signData = (DERBitString) sesSeal.getObjectAt(3);
            } else {
                ASN1Sequence sequence = (ASN1Sequence) sesSeal.getObjectAt(1);
                cert = (DEROctetString) sequence.getObjectAt(0);
                signatureAlgorithm = (DERObjectIdentifier) sequence.getObjectAt(1);
                signData = (DERBitString) sequence.getObjectAt(2);
            }
            GMSealInfo gmSealInfo = new GMSealInfo();

            gmSealInfo.setSesSealInfo(sealInfo);
            gmSealInfo.setId(headerId.getString());
            gmSealInfo.setVersion(headerVersion.getValue().intValue());
            gmSealInfo.setVid(vid.toString());
            gmSealInfo.setEsID(esId.getString());
            gmSealInfo.setType(sealType.getValue().intValue());
            gmSealInfo.setName(sealName.getString());
            gmSealInfo.setCertList(certList);
            // Only version 4 supplies a list type; otherwise the bean keeps its default of 0.
            if (certListType != null) {
                gmSealInfo.setCertListType(certListType.getValue().intValue());
            }
            gmSealInfo.setCreateDate(createDate);
            gmSealInfo.setValidStart(validStart);

            gmSealInfo.setValidEnd(validEnd);
            gmSealInfo.setPicType(picType.getString());
            gmSealInfo.setPicData(picData.getOctets());
            gmSealInfo.setWidth(picWidth.getValue().intValue());
            gmSealInfo.setHeight(picHeight.getValue().intValue());
            gmSealInfo.setCert(cert.getOctets());
            gmSealInfo.setSignatureAlgorithm(signatureAlgorithm.getId());
            gmSealInfo.setSignData(signData.getBytes());
            return gmSealInfo;
        } catch (IOException | ParseException ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    /**
     * Expects a signature sequence of five elements whose bit string at index 4 holds a DER CMS
     * ContentInfo. It is unwrapped to SignedData, then to the encapsulated content octets, which
     * parse as a time-stamp info sequence whose fifth element, the generation time, is returned as
     * raw GeneralizedTime text.
     */
    public static String getTimeStamp(ASN1Sequence seal) {
        DERBitString ssp = (DERBitString) seal.getObjectAt(4);
        String datetime;
        ASN1InputStream ain;
        try {
            ain = new ASN1InputStream(ssp.getBytes());
            ASN1Sequence contentInfo = (ASN1Sequence) ain.readObject();
            // Reading the [0] tag implicitly as a sequence gives one whose element 0 is the
            // SignedData itself.
            ASN1Sequence aseq = ASN1Sequence.getInstance((DERTaggedObject) contentInfo.getObjectAt(1), false);
            ASN1Sequence stampseq = (ASN1Sequence) aseq.getObjectAt(0);
            // Index 2 of SignedData is the encapsulated content info; its tagged element 1 carries
            // the token content octets.
            ASN1Sequence encapContent = (ASN1Sequence) stampseq.getObjectAt(2);
            byte[] timeStampValue = ASN1OctetString.getInstance((DERTaggedObject) encapContent.getObjectAt(1), false).getOctets();
            ain = new ASN1InputStream(timeStampValue);
            ASN1Sequence timeSeq = (ASN1Sequence) ain.readObject();
            ASN1GeneralizedTime gt = (ASN1GeneralizedTime) timeSeq.getObjectAt(4);
            datetime = gt.getTimeString();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return datetime;
    }

    /**
     * Element 0 is the to-sign sequence in the layout Asn1EncodingFile writes: version, seal,
     * time, signature code at index 3, property path, and in version 2 the certificate at index 5.
     * The whole signature, the to-sign part and the seal are also kept encoded.
     */
    public static GMSignSealInfo sealinfo(ASN1Sequence aseq) throws IOException, ParseException {
        GMSignSealInfo bean = new GMSignSealInfo();
        bean.setSesSignature(aseq.getEncoded());
        ASN1Sequence toseal = (ASN1Sequence) aseq.getObjectAt(0);
        bean.setTosignData(toseal.getEncoded());
        bean.setHash(((DERBitString) toseal.getObjectAt(3)).getBytes());
        ASN1Sequence eseal = (ASN1Sequence) toseal.getObjectAt(1);
        bean.setEseal(eseal.getEncoded());
        bean.setVersion(((DERInteger) toseal.getObjectAt(0)).toString());
        ASN1Sequence base = (ASN1Sequence)eseal.getObjectAt(0);
        ASN1Sequence header = (ASN1Sequence) base.getObjectAt(0);
        ASN1Sequence sealInfo = (ASN1Sequence) base.getObjectAt(2);
        ASN1Sequence pic = (ASN1Sequence) base.getObjectAt(3);
        bean.setEsId(((DERIA5String)base.getObjectAt(1)).getString());
        // The branch below keys on the seal header's version string, not on the to-sign version at
        // index 0.
        String ver = ((DERInteger) header.getObjectAt(1)).toString();
        bean.setHeaderVer(ver);
        bean.setHeaderbs(((ASN1String) header.getObjectAt(0)).getString());
        bean.setHeaderfacVer(((ASN1String) header.getObjectAt(2)).getString());
        DERIA5String picType=(DERIA5String)pic.getObjectAt(0); //图片类型
        DEROctetString picData=(DEROctetString)pic.getObjectAt(1);//图片数据
        DERInteger picWidth=(DERInteger)pic.getObjectAt(2); //图片宽度
        DERInteger picHeight=(DERInteger)pic.getObjectAt(3); //图片高度
        bean.setPicData(picData.getOctets());
        bean.setSealType(((DERInteger) sealInfo.getObjectAt(0)).toString());
        bean.setSealName(((ASN1String) sealInfo.getObjectAt(1)).getString());
        // Version 4: property times sit at indices 4 to 6, and the signature sequence is to-sign,
        // certificate, OID, signature, then an optional time stamp.
        if ("4".equals(ver)){
            bean.setCreateDate(date(((ASN1GeneralizedTime) sealInfo.getObjectAt(4)).getDate()));
            bean.setValidStart(date(((ASN1GeneralizedTime) sealInfo.getObjectAt(5)).getDate()));
            bean.setValidEnd(date(((ASN1GeneralizedTime) sealInfo.getObjectAt(6)).getDate()));
            bean.setCertType(((DERInteger) sealInfo.getObjectAt(2)).toString());
            bean.setCertList((DLSequence) sealInfo.getObjectAt(3));
            byte signdata[]=((DERBitString)aseq.getObjectAt(3)).getBytes();
            // The signing time is kept as raw GeneralizedTime text, not reformatted.
            String signdate = ((ASN1GeneralizedTime) toseal.getObjectAt(2)).getTimeString();
            byte[] certificates = ((DEROctetString) aseq.getObjectAt(1)).getOctets();
            //最后追加一个 时间戳，长度变为5
            if (aseq.size() == 5) {
                final DERBitString timeStamp = (DERBitString) aseq.getObjectAt(4);
                // Both the extracted generation time and the raw time-stamp bytes are stored.
                bean.setTimeStamp(getTimeStamp(aseq));
                if (timeStamp != null) {
                    bean.setTimeData(timeStamp.getBytes());
                }
            }
            bean.setSignData(signdata);
            bean.setSignDate(signdate);
            bean.setCert(certificates);
        }else{
            // getAdjustedDate expands the two-digit UTC year to a full one before the day is
            // formatted.
            bean.setCreateDate(date(((ASN1UTCTime) sealInfo.getObjectAt(3)).getAdjustedDate()));
            bean.setValidStart(date(((ASN1UTCTime) sealInfo.getObjectAt(4)).getAdjustedDate()));
            bean.setValidEnd(date(((ASN1UTCTime) sealInfo.getObjectAt(5)).getAdjustedDate()));
            bean.setCertList((DLSequence) sealInfo.getObjectAt(2));
            // In the older layout the signature is element 1, and the certificate comes from
            // inside the to-sign data rather than the outer sequence.
            byte signdata[] = ((DERBitString) aseq.getObjectAt(1)).getBytes();
            // The signing time was stored as bit-string bytes, so it is rebuilt with the platform
            // default charset.
            String signdate = new String(((DERBitString) toseal.getObjectAt(2)).getBytes());
            byte[] certificates = ((DEROctetString) toseal.getObjectAt(5)).getOctets();
            bean.setSignData(signdata);
            bean.setSignDate(signdate);
            bean.setCert(certificates);
        }
        return bean;
    }

}
