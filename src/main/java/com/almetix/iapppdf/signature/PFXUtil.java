/*
 * Signs data with a PKCS#12 file through one shared instance that holds the file path and
 * password. setPFXInfo stores both and tests them by loading the store. The getters, signP1 and
 * signP7 reopen the file on every call, load it through loadKeyStore, take the last alias from
 * getLastAlias, and use that alias's certificate chain and private key. signP1 returns a raw
 * signature, signP7 wraps it with encodePkcs7, and signP7New signs through the KGBC provider with
 * the first alias holding a key. Failures are logged and show up as null or empty results, not as
 * exceptions.
 */
package com.almetix.iapppdf.signature;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.bouncycastle.jce.PKCS7SignedData;
import org.kg.bouncycastle.jce.provider.BouncyCastleProvider;

public class PFXUtil {
    private static final String logTag = "PFXUtil";
    /**
     * Created lazily by getInstance; every caller shares it, so the path and password set by one
     * caller are used by all.
     */
    private static PFXUtil instance;

    /**
     * Both fields are assigned by setPFXInfo before the password check runs, so they stay set even
     * when that check returns an error code.
     */
    private String pfxPath;

    private String pfxPassword;

    private PFXUtil() {

    }

    //获取pkcs7编码
    private byte[] encodePkcs7(Certificate[] certChain, byte[] p1_data) {
        // A null signature gives null, which signP7 then returns as its own result.
        if (p1_data == null) {
            return null;
        }

        // The digest name is the text before the first case-insensitive with in the certificate's
        // algorithm: SHA256withRSA gives SHA256 and SHA1WithRSA gives SHA1; a name without with is
        // used whole.
        try {
            // 摘要算法与签名时所用的证书签名算法一致（如SHA256withRSA取SHA256）
            String hashAlg = ((X509Certificate) certChain[0]).getSigAlgName().split("(?i)with")[0];
            PKCS7SignedData pkcs7 = new PKCS7SignedData(certChain, hashAlg);
            // The signature bytes are copied into a new array before being handed to getEncoded,
            // so the caller's array is not the one passed in.
            byte[] encoded = new byte[p1_data.length];
            System.arraycopy(p1_data, 0, encoded, 0, encoded.length);

            encoded = pkcs7.getEncoded(encoded);

            return encoded;
        } catch (SecurityException e) {
            Log.e(logTag, "SecurityException:" + e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e(logTag, "NoSuchAlgorithmException:" + e.toString());
        }

        return null;
    }

    public static PFXUtil getInstance() {
        if (instance == null) {
            instance = new PFXUtil();
        }
        return instance;
    }

    /**
     * Returns the DER bytes of the first certificate in the last alias's chain. Returns null when
     * the path or password is empty, when the store fails to load, or on any exception, including
     * the null chain KeyStore returns for an alias without one.
     */
    public byte[] getCert() {
        if (!TextUtils.isEmpty(pfxPath) && !TextUtils.isEmpty(pfxPassword)) {
            try {
                FileInputStream fin = new FileInputStream(pfxPath);
                KeyStore keyStore = loadKeyStore(fin, pfxPassword);
                if (keyStore != null) {
                    String alias = getLastAlias(keyStore);
                    X509Certificate certificate = (X509Certificate) keyStore.getCertificateChain(alias)[0];
                    return certificate.getEncoded();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getPfxPassword() {
        return pfxPassword;
    }

    /**
     * Returns null only when the path or password is null; an empty value or any failure yields an
     * empty string, and otherwise the subject distinguished name of the last alias's certificate.
     */
    public String getSubjectNameByPfx(){
        Log.d(logTag, "====getSubjectNameByPfx");
        if (pfxPath == null || pfxPassword ==null)return null;

        String subjectName = "";
        try {
            FileInputStream fin = new FileInputStream(pfxPath);
            KeyStore keyStore = loadKeyStore(fin, pfxPassword);
            if (keyStore != null) {
                String alias = getLastAlias(keyStore);
                X509Certificate certificate = (X509Certificate) keyStore.getCertificate(alias);
                subjectName = certificate.getSubjectDN().getName();
                Log.d(logTag, "====getSubjectNameByPfx : "+subjectName);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subjectName;
    }

    /**
     * Follows the same steps as getCert and returns the same bytes.
     */
    public byte[] getX509Cert() {
        if (!TextUtils.isEmpty(pfxPath) && !TextUtils.isEmpty(pfxPassword)) {
            try {
                FileInputStream fin = new FileInputStream(pfxPath);
                KeyStore keyStore = loadKeyStore(fin, pfxPassword);
                if (keyStore != null) {
                    String alias = getLastAlias(keyStore);
                    X509Certificate certificate = (X509Certificate) keyStore.getCertificateChain(alias)[0];
                    byte[] encoded = certificate.getEncoded();

                    return encoded;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Returns the code from verifyPassword: 0 on success and 301 to 305 on failure; 304 is also
     * returned here when the file cannot be opened.
     */
    public int setPFXInfo(String pfxPath, String pfxPassword) {
        this.pfxPath = pfxPath;
        this.pfxPassword = pfxPassword;

        try {
            FileInputStream pfxFin = new FileInputStream(this.pfxPath);
            // 校验密码是否正确
            int verifyPassword = verifyPassword(pfxFin, this.pfxPassword);
            try {
                // verifyPassword does not close the stream, so it is closed here; loadKeyStore, by
                // contrast, closes its stream itself.
                pfxFin.close();
            } catch (IOException ignored) {
            }

            return verifyPassword;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return 304;
    }


    /**
     * p1加签，没有p7编码
     *
     * @param src_data 原文
     * @return 签名值
     */
    public byte[] signP1(byte[] src_data) {
        // Returns null without signing when the path or password is empty; the store is reloaded
        // from the file on every call.
        if (TextUtils.isEmpty(pfxPath) || TextUtils.isEmpty(pfxPassword)) {
            return null;
        }

        byte[] sign_data = null;

        try {
            FileInputStream fin = new FileInputStream(this.pfxPath);
            KeyStore keyStore = loadKeyStore(fin, this.pfxPassword);

            if (keyStore != null) {
                String alias = getLastAlias(keyStore);

                Certificate[] certChain = keyStore.getCertificateChain(alias);
                // 第一个证书是用户证书
                X509Certificate certificate = (X509Certificate) certChain[0];
                // The private key is read with the same password that opened the store.
                PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias,
                        this.pfxPassword.toCharArray());

                // The data is signed with the algorithm named in the certificate's own signature,
                // for example SHA256withRSA, not with a fixed one.
                String sigAlgName = certificate.getSigAlgName();

                try {
                    Signature signature = Signature.getInstance(sigAlgName);

                    signature.initSign(privateKey);
                    signature.update(src_data);

                    // sign_data stays null if any step fails, because every exception is logged
                    // and swallowed.
                    sign_data = signature.sign();
                } catch (InvalidKeyException | NoSuchAlgorithmException | SignatureException e) {
                    Log.e(logTag, "" + e.toString());
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "" + e.toString());
        }

        return sign_data;
    }

    public byte[] signP7(byte[] src_data) {
        if (TextUtils.isEmpty(pfxPath) || TextUtils.isEmpty(pfxPassword)) {
            return null;
        }

        byte[] sign_data = null;
        try {
            FileInputStream cerf = new FileInputStream(this.pfxPath);
            KeyStore keyStore = loadKeyStore(cerf, this.pfxPassword);

            if (keyStore != null) {
                String alias = getLastAlias(keyStore);

                Certificate[] certChain = keyStore.getCertificateChain(alias);
                // 第一个证书是用户证书
                X509Certificate certificate = (X509Certificate) certChain[0];
                PrivateKey privateKey =
                        (PrivateKey) keyStore.getKey(alias, this.pfxPassword.toCharArray());

                String sigAlgName = certificate.getSigAlgName();
                System.out.println("====PFXUtil sigAlgName: " + sigAlgName);
                try {
                    Signature signature = Signature.getInstance(sigAlgName);

                    signature.initSign(privateKey);
                    signature.update(src_data);

                    // Signs exactly as signP1 does, then wraps the raw signature with the chain in
                    // encodePkcs7; a failure at either step leaves the result null.
                    byte[] p1_value = signature.sign();

                    sign_data = encodePkcs7(certChain, p1_value);
                } catch (InvalidKeyException e) {
                    Log.e(logTag, "" + e.toString());
                } catch (NoSuchAlgorithmException e) {
                    Log.e(logTag, "" + e.toString());
                } catch (SignatureException e) {
                    Log.e(logTag, "" + e.toString());
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "" + e.toString());
        }
        return sign_data;
    }

    public byte[] signP7New(byte[] source) {
        try {
            // Registers the provider on every call; Security.addProvider adds nothing when a
            // provider of that name is already installed.
            Security.addProvider(new BouncyCastleProvider());
            KeyStore ks = KeyStore.getInstance("PKCS12", "KGBC");
            FileInputStream pfxFin = new FileInputStream(pfxPath);
            try {
                ks.load(pfxFin, pfxPassword.toCharArray());// pfx证书文件的路径和密码
            } finally {
                pfxFin.close();
            }

            Enumeration<String> aliasEnum = ks.aliases();
            // Unlike the other methods, which use the last alias, this loop stops at the first
            // alias whose getKey returns a key. If no alias has one, key stays null, initSign
            // throws, and the method returns null.
            PrivateKey key = null;
            String alias = null;
            // 取第一个带私钥的别名
            while (key == null && aliasEnum.hasMoreElements()) {
                alias = aliasEnum.nextElement();
                key = (PrivateKey) ks.getKey(alias, pfxPassword.toCharArray());
            }

            Certificate[] certChain = ks.getCertificateChain(alias);
            //签名
            Signature signature = Signature.getInstance("SHA256withRSA", "KGBC");//签名算法
            // The key is used with SHA256withRSA, fixed here whatever the certificate's own
            // signature algorithm is.
            signature.initSign(key);
            signature.update(source);
            byte[] signFile = signature.sign();
            //PKCS7编码
            PKCS7Sign p7Sign = new PKCS7Sign(certChain, "SHA256", "KGBC");//签名算法
            // The finished signature is passed in along with the original data and the key
            // algorithm name, and getEncodedPKCS7 then gives the encoded bytes.
            p7Sign.setExternalDigest(signFile, source, "RSA");
            byte[] pkcs7Bytes = p7Sign.getEncodedPKCS7();// PKCS7编码的签名数据

            return pkcs7Bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 校验证书密码是否正确
     * @param inputStream pfx文件流
     * @param password 证书密码
     * @return 0 成功，其他为错误码
     */
    public int verifyPassword(InputStream inputStream, String password) {
        // Loads the store only to test the password and does not close the stream. Codes: 305 when
        // no PKCS12 store type exists, 302 for certificate errors, 303 for a missing algorithm,
        // 304 for FileNotFoundException, 301 for any other IOException.
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("PKCS12");
        } catch (KeyStoreException e) {
            Log.e(logTag, "\u4e0d\u80fd\u6b63\u786e\u89e3\u6790pfx\u6587\u4ef6! ");
            return 305;
        }
        try {
            keyStore.load(inputStream, password.toCharArray());
        } catch (CertificateException e) {
            Log.e(logTag, " \u8bc1\u4e66\u683c\u5f0f\u95ee\u9898! ");
            return 302;
        } catch (NoSuchAlgorithmException e) {
            Log.e(logTag, " \u7b97\u6cd5\u4e0d\u652f\u6301! ");
            return 303;
        } catch (FileNotFoundException e) {
            Log.e(logTag, " pfx\u6587\u4ef6\u6ca1\u627e\u5230 ");
            return 304;
        } catch (IOException e) {
            Log.e(logTag, " \u8bfb\u53d6pfx\u6709\u8bef!\uff08\u5bc6\u7801\u4e0d\u6b63\u786e\uff09");
            return 301;
        }
        return 0;
    }

    //校验key的键值和用法
    private boolean checkKeyUsage(boolean[] keyUsage, int keyValue) {
        if (keyValue == 0 || keyUsage == null) {
            return true;
        }

        for (int idx = 0; idx < Math.min(keyUsage.length, 32); idx++) {
            if (((1 << idx) & keyValue) != 0 && !keyUsage[idx]) {
                return false;
            }
        }

        return true;
    }

    /**
     * The finally block closes the stream whether or not load succeeds, so callers must not reuse
     * it; returns null when loading fails.
     */
    private KeyStore loadKeyStore(InputStream inputStream, String password) {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("PKCS12");
        } catch (KeyStoreException e) {
            Log.e(logTag, "\u4e0d\u80fd\u6b63\u786e\u89e3\u6790pfx\u6587\u4ef6! ");
        }
        try {
            keyStore.load(inputStream, password.toCharArray());
        } catch (CertificateException e) {
            Log.e(logTag, " \u8bc1\u4e66\u683c\u5f0f\u95ee\u9898! ");
            return null;
        } catch (NoSuchAlgorithmException e) {
            Log.e(logTag, " \u7b97\u6cd5\u4e0d\u652f\u6301! ");
            return null;
        } catch (FileNotFoundException e) {
            Log.e(logTag, " pfx\u6587\u4ef6\u6ca1\u627e\u5230 ");
            return null;
        } catch (IOException e) {
            Log.e(logTag, " \u8bfb\u53d6pfx\u6709\u8bef! ");
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        return keyStore;
    }

    /**
     * 获取证书最后一个别名
     *
     * @param keyStore 证书
     * @return 证书别名
     */
    private String getLastAlias(KeyStore keyStore) {
        // Walks every alias and keeps the last one the store's enumeration yields; returns an
        // empty string for a store with no aliases or when listing fails.
        String alias = "";
        try {
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                alias = aliases.nextElement();
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        return alias;
    }
}
