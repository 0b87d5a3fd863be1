/*
 * Wraps a native signature and its form field through two handles. signatureHandle drives reading
 * the byte range, contents, date and SubFilter, setting name and location, and merging and saving
 * signed files. fieldHandle is used for the invalid flag and, together with signatureHandle, for
 * verification. signVerifyNew stores the bytes it gets back as the certificate that getCert()
 * later returns, and free() releases the native signature.
 */
package com.sydanor.pdf.core;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SPSignature类提供本地库的签名的属性方法
 */
public final class SPSignature {

    private long signatureHandle = 0;
    private long fieldHandle = 0;
    private String verifiedCertCN;
    private long verifyResult;
    /**
     * Null until signVerifyNew() runs; afterwards it holds the byte array that the native verify
     * call returned.
     */
    private byte[] cert;

    public SPSignature(long fieldHandle, long signatureHandle) {
        this.signatureHandle = signatureHandle;
        this.fieldHandle = fieldHandle;
    }

    /**
     * 释放签名对象
     */
    public void free() {
        if (signatureHandle != 0) {
            nativeSigFree(signatureHandle);
        }
        // The handle is zeroed after release, so a second free() skips the native call.
        signatureHandle = 0;
    }

    /**
     * 读取文件，取出byteRange指定的两段字节并拼接
     */
    public byte[] getByteFromRange(int[] byteRange, String srcFile) {
        FileInputStream fi = null;
        // Collects the result; if the file cannot be read it stays empty and an empty array is
        // returned.
        ByteArrayOutputStream bo = new ByteArrayOutputStream(4096);
        try {
            fi = new FileInputStream(srcFile);
            ByteArrayOutputStream bo1 = new ByteArrayOutputStream(4096);
            byte[] b = new byte[4096];
            int len;
            // The whole file is read into memory first, because both segments are then taken by
            // offset from that one array.
            while ((len = fi.read(b)) != -1) {
                bo1.write(b, 0, len);
            }
            fi.close();
            bo1.close();
            byte[] fbyte = bo1.toByteArray();
            // byteRange holds offset/length pairs: entries 0 and 1 give the first segment, entries
            // 2 and 3 the second. For {0, 100, 200, 50} the result is bytes 0–99 followed by bytes
            // 200–249, 150 bytes in all. Offsets or lengths beyond the file raise
            // IndexOutOfBoundsException, which the catches below do not handle.
            bo.write(fbyte, byteRange[0], byteRange[1]);
            bo.write(fbyte, byteRange[2], byteRange[3]);
            bo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream again in case an exception came before the close above; closing a
            // FileInputStream twice has no further effect.
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bo.toByteArray();
    }

    /**
     * 获取签章域的ByteRangeFilter属性
     *
     * @return 第一个签名域的byteRange
     */
    public int[] getByteRange() {
        return nativeSigGetByteRange(signatureHandle);
    }


    /**
     * 获取证书
     *
     * @return byte文件流
     */
    public byte[] getCert() {
        return cert;
    }

    /**
     * 获取签名域的签名时间，原始格式为“D:20160102092033"
     *
     * @return 返回日期信息，能解析时格式为 yyyy-MM-dd HH:mm:ss
     */
    public String getSignDate() {
        String signDate = nativeSigGetSignDate(signatureHandle);
        // An empty date string is returned unchanged.
        if (signDate.length() == 0) {
            return signDate;
        }
        try {

            // Only values starting with 'D' are reformatted; any other value comes back as
            // received.
            char c = signDate.charAt(0);
            if (c == 'D') {
                // Takes the text after the first colon up to index 16. For "D:20160102092033" that
                // is characters 2 to 15, "20160102092033", which yyyyMMddHHmmss parses to
                // 2016-01-02 09:20:33. Anything past index 16, such as a time zone suffix, is
                // dropped, and a shorter string ends in the catch below and comes back raw.
                String sub = signDate.substring(signDate.indexOf(":") + 1, 16);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = new Date();
                try {
                    date = formatter.parse(sub);
                    formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    signDate = formatter.format(date);
                } catch (ParseException e) {
                    // When parsing fails, signDate keeps its raw value.
                    e.printStackTrace();
                }
            }
        } catch (IndexOutOfBoundsException exp) {
            // 日期过短时返回原始字符串
        }
        return signDate;
    }

    /**
     * 获取签名域的PKCS#7格式的数字签名值
     *
     * @return 字符流
     */
    public byte[] getSignatureContent() {
        return nativeSigGetSignatureContent(signatureHandle);
    }

    /**
     * 获取添加签名的有效性
     *
     * @return true：签名数据无效；false:签名数据有效
     */
    public boolean getSignatureInvalid() {
        // Reads the flag through the field handle rather than the signature handle, and any
        // nonzero native value counts as invalid.
        return nativeSigGetInvalid(fieldHandle) != 0;
    }

    /**
     * 获取签章域的SubFilter属性
     *
     * @return 字符型的SubFilter
     */
    public String getSubFilter() {
        return nativeSigGetSubFilter(signatureHandle);
    }

    /**
     * 获取签名证书的主题通用名称
     *
     * @return 签名证书通用名称
     */
    public String getVerifiedCertCN() {
        return verifiedCertCN;
    }

    /**
     * 合并签名数据
     *
     * @param Sig 签名数据
     * @return 签名结果，0 为成功
     */
    public long mergeSignature(byte[] Sig) {
        return nativeSigMergeSignature(signatureHandle, Sig);
    }

    public long setGMFilter() {
        return nativeSigSetGMFilter(signatureHandle);
    }

    /**
     * 设置签名人地址
     *
     * @param location 签名人地址
     */
    public long setLocation(String location) {
        return nativeSigSetLocation(signatureHandle, location);
    }

    /**
     * 设置签名人名字
     *
     * @param name 签名名字
     */
    public long setName(String name) {
        return nativeSigSetName(signatureHandle, name);
    }

    /**
     * 设置签名域签名有效性
     *
     * @param invalid true：签名域无效；false：签名域有效
     */
    public void setSignatureInvalid(boolean invalid) {
        // The boolean goes to native code as 1 for invalid and 0 for valid.
        nativeSigInvalid(fieldHandle, invalid ? 1 : 0);
    }


    /**
     * 文件路径保存签名文件
     *
     * @param NewPath 新文件路径
     * @param KeyFile pfx私钥文件路径
     * @param KeyPwd  pfx私钥密码
     * @return 签名结果 0 成功
     */
    public long signSave(String NewPath, String KeyFile, String KeyPwd) {
        return nativeSigSaveByFile(signatureHandle, NewPath, KeyFile, KeyPwd);
    }

    /**
     * byte数组保存签名文件
     *
     * @param NewPath 新文件路径
     * @param KeyFile pfx私钥文件byte数组
     * @param KeyPwd  pfx私钥密码
     * @return 签名结果 0 成功
     */
    public long signSave(String NewPath, byte[] KeyFile, String KeyPwd) {
        // Works like the String overload but hands the key material to native code as bytes
        // instead of a file path.
        return nativeSigSaveByMem(signatureHandle, NewPath, KeyFile, KeyPwd);
    }

    /**
     * 兼容PKCS#1私钥的文件保存签名文件
     *
     * @param NewPath 新文件路径
     * @param PubKey  公钥数据
     * @param KeyPwd  pk1私钥密码
     * @return 签名结果，0 为成功
     */
    public long signSavePKCS1(String NewPath, byte[] PubKey, String KeyPwd) {
        return nativeSigSavePKCS1(signatureHandle, NewPath, PubKey, KeyPwd);
    }

    /**
     * 外部签名后回调保存签名的文件
     *
     * @param saveAsPath 保存的文件地址
     * @param pwd        密码
     * @return 签名结果 0 为成功
     */
    public long signSavePKCS7(String saveAsPath, String pwd) {
        return nativeSigSavePKCS7(signatureHandle, saveAsPath, pwd);
    }

    public long signSaveSM2() {
        return nativeSigSaveSM2(signatureHandle);
    }

    /**
     * @param FilePath 当前文件路径
     * @return 签名认证结果，0 为成功
     */
    public long signVerify(String FilePath) {
        // Passes both handles plus the path of the file being checked.
        return nativeSigVerify(fieldHandle, signatureHandle, FilePath);
    }

    public long signVerifyNew() {
        verifyResult = 0;
        // The native call returns the certificate bytes, which replace any cert stored before.
        byte[] res = nativeSigVerifyNew(signatureHandle, fieldHandle);
        cert = res;
        Log.i("SPSignature", "====signVerifyNew ret:" + verifyResult);
        return verifyResult;
    }

    public native long nativeSigFree(long signatureHandle);

    public native String nativeSigGetSignDate(long signatureHandle);

    public native String nativeSigGetSubFilter(long signatureHandle);

    public native long nativeSigSaveByFile(long signatureHandle, String NewPath, String KeyFile, String KeyPwd);

    public native long nativeSigSaveByMem(long signatureHandle, String NewPath, byte[] KeyFile, String KeyPwd);

    public native long nativeSigSetGMFilter(long signatureHandle);

    public native long nativeSigSetLocation(long signatureHandle, String location);

    public native long nativeSigSetName(long signatureHandle, String Name);

    public native long nativeSigVerify(long fieldHandle, long signatureHandle, String FilePath);

    public native byte[] nativeSigVerifyNew(long signatureHandle, long fieldHandle);

    /**
     * Each private native below is reached through one of the public wrappers above.
     */
    private native int[] nativeSigGetByteRange(long signatureHandle);

    private native long nativeSigGetInvalid(long fieldHandle);

    private native byte[] nativeSigGetSignatureContent(long signatureHandle);

    private native long nativeSigInvalid(long fieldHandle, int isInvalid);

    private native long nativeSigMergeSignature(long pHandle, byte[] Sig);

    private native long nativeSigSavePKCS1(long pHandle, String NewPath, byte[] PubKey, String KeyPwd);

    private native long nativeSigSavePKCS7(long signatureHandle, String saveAsPath, String pwd);

    private native long nativeSigSaveSM2(long signatureHandle);

}
