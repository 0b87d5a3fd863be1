/*
 * Builds one property string that describes a signing event and returns it Base64-encoded.
 * getISPProperty counts the signature fields already in the document and adds the address values
 * from IPInfoUtil. It then adds the signer details from SignatureInfo or defaults, fixed type, app
 * and connection markers, and the current time, each as a Name:value pair ending in a semicolon.
 * The text is encoded as GBK bytes and passed to KGBase64.
 */
package com.almetix.iapppdf.signature;

import android.content.Context;
import android.util.Log;

import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.core.SPField;
import com.sydanor.pdf.core.SPFields;
import com.sydanor.pdf.core.kgsignature.KGBase64;
import com.almetix.iapppdf.util.IPInfoUtil;
import com.almetix.signatureserver.SignatureInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 印控件属性串生成工具（GBK 编码后 Base64）
 */
public class ISPUtils {
    private static String logTag = ISPUtils.class.getSimpleName();

    /**
     * 通过设备信息和签章人信息生成属性串
     *
     * @param context     运行环境
     * @param pdfDoc      当前文档
     * @param signatrueInfo  印章数据
     * @return Base64 编码的属性串，失败时返回 null
     */
    public static String getISPProperty(Context context, SPDocument pdfDoc, SignatureInfo signatrueInfo) {
        KGBase64 kgBase64 = new KGBase64();

        StringBuilder stringBuilder = new StringBuilder();

        SPFields pdfFields = pdfDoc.getFields();

        SPField pdfField = pdfFields.getRootField();
        // Walks the document's field list from the root through getNext and counts the fields
        // whose type equals the SIGNATURE ordinal; for example, four fields of which two are
        // signatures give SignatureIndex:2;.
        int signatureIndex = 0;
        while (pdfField != null) {
            if (pdfField.getType() == SPFields.FieldType.SIGNATURE.ordinal()) {
                signatureIndex++;
            }

            pdfField = pdfField.getNext();
        }

        stringBuilder.append("SignatureIndex:" + signatureIndex + ";");

        stringBuilder.append("SignatureIP:" + IPInfoUtil.getIpAddress(context) + ";");
        stringBuilder.append("SignatureMAC:" + IPInfoUtil.getMacAddressFromIp(context) + ";");


        //----------------------印章用户信息-----------
        String sealName = "";
        String uniqueCode = "";
        String companyName = "";
        String userName = "";
        // These defaults are used when no SignatureInfo is given: empty strings and a fixed
        // platform ID. With a SignatureInfo, every value is replaced by its getter's result, and a
        // null result is appended as the text null.
        String platformID = "iAppPDF_V4.1";
        if (signatrueInfo != null) {
            sealName = signatrueInfo.getFileName();
            companyName = signatrueInfo.getCompName();
            userName = signatrueInfo.getUserName();
            platformID = signatrueInfo.getKeySN();
            uniqueCode = signatrueInfo.getSignSN();
        }

        stringBuilder.append("SignatureName:" + sealName + ";");
        stringBuilder.append("SignatureUnit:" + companyName + ";");
        stringBuilder.append("SignatureUser:" + userName + ";");
        stringBuilder.append("SignatureKeySN:" + platformID + ";");
        stringBuilder.append("SignatureSN:" + uniqueCode + ";");
        stringBuilder.append("SignatureType:" + "0" + ";");
        stringBuilder.append("SignatureApp:iAppPDF_V4.1" + ";");
        // The time comes from the device clock in the default time zone, written as year-month-day
        // hour:minute:second.
        stringBuilder.append("CreateTime:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ";");
        stringBuilder.append("noConnection:0" + ";");
        //----------------------印章用户信息-----------

        String kgProperty = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // If the GBK charset is unsupported, getBytes throws UnsupportedEncodingException,
            // which is an IOException, so the method returns null instead of a string.
            out.write(stringBuilder.toString().getBytes("GBK"));

            kgProperty = kgBase64.encode(out.toByteArray());
            Log.i(logTag, "====kgProperty:" + kgProperty);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return kgProperty;
    }

}
