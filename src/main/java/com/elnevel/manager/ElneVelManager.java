/*
 * Drives a Bluetooth hardware key through one background handler thread: it connects by serial,
 * verifies the PIN, reads a seal file, reports certificate details, and turns a Base64 digest into
 * a Base64 PKCS#7 signature. Each public operation except getConnectDeviceSn and disconnect posts
 * its work to ASYNC_THREAD_HANDLER and reports back through a listener. operatorUkey prepares the
 * device in stages: it opens the first application, then the first container, then loads the
 * certificate into a QysPdfPKCS7 helper. It reuses any handles already set. init must run before
 * any operation because it creates the device object.
 */
package com.elnevel.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.mividex.gmstd.EsGmDevice;
import com.mividex.sdk.gm.ConstantsUtil;
import com.mividex.sdk.gm.EsType;
import com.mividex.sdk.gm.beans.FileAttribute;
import com.mividex.security.EsUtils;
import com.mividex.slotapi.ext.Base64;
import com.elnevel.Constants;
import com.elnevel.bean.OperatorResult;
import com.elnevel.bean.OperatorStep;
import com.elnevel.bean.UkeyModel;
import com.elnevel.impl.BralaNixInfoGetListener;
import com.elnevel.impl.QysConnectListener;
import com.elnevel.impl.QysReadSealListener;
import com.elnevel.impl.QysSignResultListener;
import com.elnevel.impl.QysVerifyPinListener;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ElneVelManager {
    /**
     * Created eagerly when the class loads. Every caller shares this one instance and its state.
     */
    private static ElneVelManager instance = new ElneVelManager();
    /**
     * Static fields set only by init. They are shared with every use of the singleton.
     */
    private static Context mContext;
    private static EsGmDevice mEsDevice;

    /**
     * The thread has a single looper, so posted Runnables run one at a time in posting order.
     * Device calls from different operations therefore never overlap on this thread.
     */
    public static final Handler ASYNC_THREAD_HANDLER;

    static {
        HandlerThread handlerThread = new HandlerThread(ElneVelManager.class.getName());
        handlerThread.start();
        ASYNC_THREAD_HANDLER = new Handler(handlerThread.getLooper());
    }

    /**
     * A value of 0 means no application is open. The other handle follows the same rule: 0 means
     * no container is open. startConnect and disconnect reset both to 0.
     */
    private long mCurrentAppHandle;
    private long mCurrentContainerHandle;
    /**
     * Null until readCertInfo has loaded a certificate. signature and getP7Data dereference it, so
     * they rely on the ReadCert step having set it first.
     */
    private QysPdfPKCS7 mPdfPkcs7;

    /**
     * Serial passed to the last startConnect. It keys the certificate map and the seal caches.
     */
    private String mDeviceSn;
    /**
     * Maps a key serial to its DER certificate in Base64. Entries are added by initCertPkcs and
     * are kept across connect and disconnect.
     */
    private Map<String, String> mCacheCertMaps = new HashMap<>();

    private ElneVelManager() {

    }

    /**
     * Only the first call obtains the device object. Later calls replace just the context that the
     * disk cache uses.
     */
    public static void init(Context context) {
        mContext = context;
        if (mEsDevice == null) {
            mEsDevice = EsGmDevice.getInstance(mContext);
        }
    }

    public static ElneVelManager getInstance() {
        return instance;
    }

    public String getConnectDeviceSn() {
        // Clears the stored serial whenever no device is connected. A caller therefore gets an
        // empty string rather than a stale serial.
        if (mEsDevice == null || !mEsDevice.isConnected()) {
            mDeviceSn = "";
        }

        return mDeviceSn;
    }

    public void startConnect(final String bluetoothUkeySN, final QysConnectListener connectListener) {
        ASYNC_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // All state is reset before connecting, so handles and the PKCS#7 helper from a
                // previous key are never reused with a new one.
                mDeviceSn = bluetoothUkeySN;
                mPdfPkcs7 = null;
                mCurrentAppHandle = 0L;
                mCurrentContainerHandle = 0L;
                mEsDevice.closeDevice();
                if (mEsDevice != null && mEsDevice.isConnected()) {
                    mEsDevice.disconnect();
                }
                // The serial's bytes, in the platform default charset, act as the Bluetooth
                // address. Any nonzero return is treated as a failure.
                int connect = mEsDevice.connect(EsGmDevice.TYPE_BLUETOOTH, bluetoothUkeySN.getBytes());
                if (connect != 0) {
                    if (connectListener != null)
                        connectListener.onConnectFaild(Constants.Msg.BLUETOOTH_CONNECT_FAILD);
                } else {
                    if (connectListener != null)
                        connectListener.onConnected();

                }
            }
        });
    }


    /**
     * 校验pin码
     */
    public void verifyPin(final String userPin, final QysVerifyPinListener listener) {
        // Without a listener no work is queued, because there would be nowhere to report the
        // result.
        if (listener == null) {
            return;
        }
        ASYNC_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Only the application is needed for PIN checks, so no container or certificate is
                // opened.
                OperatorResult operatorResult = operatorUkey(OperatorStep.OpenApp);
                if (!"0".equals(operatorResult.getErrCode())) {
                    listener.onVerifyFaild(operatorResult.getErrCode(), operatorResult.getErrMsg());
                    return;
                }
                EsType<Integer> retryOut = new EsType<>();
                int verifyPIN = mEsDevice.verifyPIN(mCurrentAppHandle, 1, userPin, retryOut);
                if (verifyPIN != 0) {
                    // 已锁死
                    if (verifyPIN == EsGmDevice.SAR_PIN_LOCKED) {
                        // A locked key reports 0 retries left.
                        listener.onVerifyFaild("105", Constants.Msg.UKEY_ALREADY_LOCKED, "0");
                    }
                    // PIN错误，还有retry次机会
                    else if (verifyPIN == EsGmDevice.SAR_PIN_INCORRECT) {
                        // The remaining retry count comes from the device. "-1" means the device
                        // left it unset.
                        listener.onVerifyFaild("104", Constants.Msg.PIN_VERIFY_FAILD, retryOut.getData() != null ? String.valueOf(retryOut.getData()) : "-1");
                    } else {
                        listener.onVerifyFaild("102", Constants.Msg.UKEY_INIT_FAILD);
                    }
                } else {
                    listener.onVerifySuccess();
                }
            }
        });
    }

    /**
     * Signing needs the container and certificate, so it runs the ReadCert step first. The decoded
     * document digest is wrapped into the signed attribute set, that set is hashed on the device,
     * and the hash is RSA-signed with the container key. The raw signature then goes to getP7Data.
     */
    public void signature(final String degist, final boolean isSHA256, final QysSignResultListener listener) {
        if (listener == null) {
            return;
        }
        ASYNC_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                OperatorResult operatorResult = operatorUkey(OperatorStep.ReadCert);
                if (!"0".equals(operatorResult.getErrCode())) {
                    listener.onSignError(operatorResult.getErrCode(), operatorResult.getErrMsg());
                    return;
                }

                byte[] digestBytes = Base64.decode(degist);
                // Uses SGD_SHA256 when SHA-256 is requested and SGD_SHA1 otherwise. getP7Data makes
                // the same choice for the timestamp digest name, so the two must change together.
                int gmHashId = isSHA256 ? ConstantsUtil.SGD_SHA256 : ConstantsUtil.SGD_SHA1;
                int esHashId = ConstantsUtil.gmHashId2EsHashId(gmHashId);
                // The signed attribute bytes are hashed, not the digest itself. A null result
                // means the device hash failed.
                byte[] hashData = getHashData(getAuthenticatedAttributeSet(digestBytes), gmHashId);
                if (hashData == null) {
                    listener.onSignError("108", Constants.Msg.SIGN_FAILD);
                    return;
                }
                // The hash is wrapped with the identifier for esHashId before it goes to the
                // device for RSA signing.
                byte[] signBuff = EsUtils.addHashOid(esHashId, hashData);
                byte[] signature = new byte[4096];
                EsType<Integer> signatureLength = new EsType<>();
                int signData = mEsDevice.rsaSignData(mCurrentContainerHandle, signBuff, signature, signatureLength);

                if (signData != 0) {
                    listener.onSignError("108", Constants.Msg.SIGN_FAILD);
                } else {
                    // The signature is trimmed to the length the device reported, from a 4096-byte
                    // buffer.
                    byte[] data = Arrays.copyOf(signature, signatureLength.getData());
                    String p7Data = getP7Data(digestBytes, data, isSHA256);
                    listener.onSignResult(p7Data);
                }
            }
        });

    }


    public void getCertInfo(final String bluetoothUkeySN, final BralaNixInfoGetListener listener) {

        if (listener == null) {
            return;
        }
        ASYNC_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // With a cached entry, no device access happens, so details come back even while
                // the key is disconnected. readCertInfo caches under mDeviceSn. When
                // bluetoothUkeySN differs from it and was never cached, the lookup below finds
                // nothing and error 107 is returned.
                boolean isContains = mCacheCertMaps.containsKey(bluetoothUkeySN);
                if (!isContains) {
                    OperatorResult operatorResult = operatorUkey(OperatorStep.ReadCert);
                    if (!"0".equals(operatorResult.getErrCode())) {
                        listener.onCertInfoGetFaild(operatorResult.getErrCode(), operatorResult.getErrMsg());
                        return;
                    }
                }

                String certBase64 = mCacheCertMaps.get(bluetoothUkeySN);
                if (!TextUtils.isEmpty(certBase64)) {
                    try {
                        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                        ByteArrayInputStream in = new ByteArrayInputStream(Base64.decode(certBase64));
                        X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(in);

                        // Dates are shown in UTC+8 with a literal offset suffix. For example, a
                        // notBefore of midnight UTC prints as that day at 08:00:00 +08'00'.
                        SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        yyyyMMddHHmmss.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                        String formatStartTime = yyyyMMddHHmmss.format(x509Cert.getNotBefore()) + " +08'00'";

                        String formatEndTime = yyyyMMddHHmmss.format(x509Cert.getNotAfter()) + " +08'00'";

                        listener.onCertInfoGetSuccess(x509Cert.getSigAlgName(), formatStartTime, formatEndTime);
                    } catch (CertificateException e) {
                        listener.onCertInfoGetFaild("107", Constants.Msg.READ_CERT_ERR);
                    }
                } else {
                    listener.onCertInfoGetFaild("107", Constants.Msg.READ_CERT_ERR);
                }
            }
        });
    }

    private boolean hasUkeyConnected() {
        return mEsDevice != null && mEsDevice.isConnected();
    }


    /**
     * The device is dropped right away on the caller's thread. Queued tasks that have not started
     * are discarded. The reset is posted so that it runs after any task that is already running,
     * which prevents that task from seeing half-cleared state. The certificate map is kept.
     */
    public void disconnect() {
        if (hasUkeyConnected()) {
            mEsDevice.disconnect();
        }
        ASYNC_THREAD_HANDLER.removeCallbacksAndMessages(null);
        ASYNC_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                mDeviceSn = null;
                mPdfPkcs7 = null;
                mCurrentAppHandle = 0L;
                mCurrentContainerHandle = 0L;
            }
        });
    }

    /**
     * data is the document digest and externaldigest is the RSA signature from the device. The
     * timestamp client's digest name follows isSHA256, matching the hash chosen in signature. The
     * encoded PKCS#7 is zero-padded to a fixed 8192 bytes before Base64 encoding. mPdfPkcs7 must
     * already be set.
     */
    public String getP7Data(byte[] data, byte[] externaldigest, boolean isSHA256) {
        mPdfPkcs7.setExternalDigest(externaldigest, isSHA256);
        QysTSAClient tsaClient = new QysTSAClient("https://openapi.tsa.example/timestamp/get", isSHA256 ? "SHA-256" : "SHA-1");
        byte[] encodedPKCS7 = mPdfPkcs7.getEncodedPKCS7(data, tsaClient);
        byte[] signeddata = new byte[8192];
        System.arraycopy(encodedPKCS7, 0, signeddata, 0, encodedPKCS7.length);
        return Base64.encode(signeddata);
    }

    private byte[] getAuthenticatedAttributeSet(byte[] data) {
        // Expects mPdfPkcs7 to be non-null, which the ReadCert step in signature ensures.
        return mPdfPkcs7.getAuthenticatedAttributeBytes(data);
    }

    /**
     * Hashes on the device in two calls, init then digest, and trims the 512-byte buffer to the
     * reported length. Returns null if either call returns nonzero.
     */
    private byte[] getHashData(byte[] data, int hashId) {
        EsType<Long> hashHandle = new EsType<>();
        int digest = mEsDevice.digestInit(hashId, null, null, hashHandle);
        if (digest == 0) {
            byte[] bytes = new byte[512];
            EsType<Integer> hashLength = new EsType<>();
            digest = mEsDevice.digest(hashHandle.getData(), data, bytes, hashLength);
            if (digest == 0) {
                return Arrays.copyOf(bytes, hashLength.getData());
            }
        }
        return null;
    }


    public void readUkeySeal(final QysReadSealListener listener) {
        if (listener == null) {
            return;
        }
        ASYNC_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // 从内存中获取印章数据
                UkeyModel memorySeal = QysCacheManager.loadUkeyMemoryCache(mDeviceSn);
                if (memorySeal != null && !TextUtils.isEmpty(memorySeal.getSealBase64()) && !TextUtils.isEmpty(memorySeal.getSealFileName())) {
                    listener.onReadSuccess(memorySeal.getSealBase64(), memorySeal.getSealWidth(), memorySeal.getSealHeight());
                    return;
                }

                OperatorResult operatorResult = operatorUkey(OperatorStep.OpenApp);
                if (!"0".equals(operatorResult.getErrCode())) {
                    listener.onReadFaild(operatorResult.getErrCode(), operatorResult.getErrMsg());
                    return;
                }

                List<String> fileNames = new ArrayList<>();
                FileAttribute fileAttribute = new FileAttribute();
                int enumResult = mEsDevice.enumFiles(mCurrentAppHandle, fileNames);
                if (enumResult != 0 || fileNames.size() == 0) {
                    listener.onReadFaild("106", Constants.Msg.READ_SEAL_FAILD);
                    return;
                }

                // Only the first enumerated file is treated as the seal.
                String fileName = fileNames.get(0);
                enumResult = mEsDevice.getFileInfo(mCurrentAppHandle, fileName, fileAttribute);
                if (enumResult != 0) {
                    listener.onReadFaild("106", Constants.Msg.READ_SEAL_FAILD);
                    return;
                }

                int fileSize = fileAttribute.fileSize;
                //从磁盘读取印章数据
                UkeyModel diskModel = QysCacheManager.loadUkeyDiskCache(mContext, mDeviceSn);
                if (diskModel != null) {
                    // File size is the only check that the disk copy is current. A size mismatch
                    // discards the cache and rereads from the key. Equal sizes are accepted
                    // without comparing content.
                    if (fileSize != diskModel.getSealFileLen()) {
                        QysCacheManager.deleteUkeyCache(mContext, mDeviceSn);
                    } else {
                        listener.onReadSuccess(diskModel.getSealBase64(), diskModel.getSealWidth(), diskModel.getSealHeight());
                        return;
                    }
                }

                //从ukey文件中读取印章数据
                byte[] byteFileValue = new byte[fileSize];
                // The file is read in 5120-byte blocks. For a 12000-byte file, blockCount is
                // ceil(2.34) = 3, the offsets are 0, 5120 and 10240, and the last block's realSize
                // is 12000 - 10240 = 1760. A 0-byte file gives 0 blocks and an empty array.
                int blockSize = 5 * 1024;
                int blockCount = (int) Math.ceil(fileSize * 1f / blockSize);
                EsType<Integer> readLength;
                for (int i = 0; i < blockCount; i++) {
                    readLength = new EsType<>();
                    int realSize = i == blockCount - 1 ? fileSize - i * blockSize : blockSize;
                    byte[] buffer = new byte[realSize];
                    enumResult = mEsDevice.readFile(mCurrentAppHandle, fileName, i * blockSize, realSize, buffer, readLength);
                    // Any failed block aborts the whole read. No partial seal is reported or
                    // cached.
                    if (enumResult != 0) {
                        listener.onReadFaild("106", Constants.Msg.READ_SEAL_FAILD);
                        return;
                    }
                    System.arraycopy(buffer, 0, byteFileValue, i * blockSize, realSize);
                }
                // 从文件中读取印章数据成功
                UkeyModel ukeyModel = new UkeyModel();
                ukeyModel.setSealModel(Base64.encode(byteFileValue), fileName);
                // The listener is notified before the disk cache is written, so the callback does
                // not depend on the save.
                listener.onReadSuccess(ukeyModel.getSealBase64(), ukeyModel.getSealWidth(), ukeyModel.getSealHeight());
                //缓存印章到磁盘中
                QysCacheManager.savaUkeyDiskCache(mContext, mDeviceSn, fileName, byteFileValue);
            }
        });
    }


    /**
     * Result code "0" means ready, "103" means not connected, and "102" means an application or
     * container step failed. Certificate errors use "107" or "100". Work is skipped when the
     * handles this step needs are already set. When ReadCert is missing its container or helper,
     * the application is reopened as well.
     */
    private OperatorResult operatorUkey(OperatorStep operatorStep) {
        //构造操作结果
        OperatorResult result = new OperatorResult();
        if (!hasUkeyConnected()) {
            result.setResult("103", Constants.Msg.UKEY_ALREADY_DISCONNECTED);
            return result;
        }
        //所需的应用、容器和证书已就绪
        if ((operatorStep == OperatorStep.OpenApp && mCurrentAppHandle != 0) ||
                (operatorStep == OperatorStep.ReadCert &&
                        mPdfPkcs7 != null && mCurrentAppHandle != 0 && mCurrentContainerHandle != 0)) {
            result.setResult("0", Constants.Msg.OPEN_APPLICATION_SUCCESS);
            return result;
        }

        List<String> appsName = new ArrayList<String>();
        //枚举ukey上的应用对象
        int enumApps = mEsDevice.enumApplication(appsName);
        if (enumApps != 0 || appsName.isEmpty()) {
            result.setResult("102", Constants.Msg.ENUM_APPLICATION_FAILD);
            return result;
        }
        // The handle is cleared before opening, so a failed open leaves 0 and the next call tries
        // again.
        mCurrentAppHandle = 0;
        EsType<Long> appHandle = new EsType<>();
        //打开应用
        int openApp = mEsDevice.openApplication(appsName.get(0), appHandle);
        if (openApp != 0) {
            result.setResult("102", Constants.Msg.OPEN_APPLICATION_FAILD);
            return result;
        } else {
            mCurrentAppHandle = appHandle.getData();
            if (operatorStep == OperatorStep.OpenApp) {
                result.setResult("0", Constants.Msg.OPEN_APPLICATION_SUCCESS);
                return result;
            }
            return openContainer(result, operatorStep);
        }
    }

    /**
     * Opens the first container of the current application and stores its handle. The certificate
     * is loaded only for ReadCert, and only if no PKCS#7 helper exists yet.
     */
    private OperatorResult openContainer(OperatorResult result, OperatorStep operatorStep) {
        List<String> containerNames = new ArrayList<>();
        //枚举容器
        int enumContainers = mEsDevice.enumContainer(mCurrentAppHandle, containerNames);
        if (enumContainers != 0) {
            result.setResult("102", Constants.Msg.OPEN_CONTAINER_FAILD);
            return result;
        }
        if (containerNames.size() == 0) {
            result.setResult("102", Constants.Msg.OPEN_CONTAINER_EMPTY);
            return result;
        }
        //打开容器
        EsType<Long> containerHandle = new EsType<>();
        int open = mEsDevice.openContainer(mCurrentAppHandle, containerNames.get(0), containerHandle);
        if (open != 0) {
            result.setResult("102", Constants.Msg.OPEN_CONTAINER_FAILD);
            return result;
        }
        mCurrentContainerHandle = containerHandle.getData();
        //读取证书
        if (operatorStep == OperatorStep.ReadCert) {
            if (mPdfPkcs7 == null) {
                return readCertInfo(result);
            }
        }
        result.setResult("0", Constants.Msg.OPEN_CONTAINER_SUCCESS);
        return result;
    }

    private OperatorResult readCertInfo(OperatorResult result) {
        // A certificate already cached for the current serial is used without exporting it from
        // the key again.
        String certBase64 = mCacheCertMaps.get(mDeviceSn);
        byte[] certData;
        if (!TextUtils.isEmpty(certBase64)) {
            certData = Base64.decode(certBase64);
            return initCertPkcs(result, certData);
        }
        byte[] byteValue = new byte[4096];
        EsType<Integer> certLength = new EsType<>();
        //导出证书
        int exportCert = mEsDevice.exportCertificate(mCurrentContainerHandle, true, byteValue, certLength);
        if (exportCert != 0) {
            result.setResult("107", Constants.Msg.READ_CERT_ERR);
            return result;
        } else {
            // The export lands in a 4096-byte buffer and is trimmed to the reported length.
            certData = Arrays.copyOf(byteValue, certLength.getData());
        }
        return initCertPkcs(result, certData);
    }

    /**
     * The certificate is cached only after it parses and the helper is built. Parse failures
     * return "100", which is distinct from export failures ("107").
     */
    private OperatorResult initCertPkcs(OperatorResult result, byte[] certData) {
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream in = new ByteArrayInputStream(certData);
            X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(in);
            // The helper gets a three-element chain built by construct.
            mPdfPkcs7 = new QysPdfPKCS7(construct(x509Cert));
            mCacheCertMaps.put(mDeviceSn, Base64.encode(certData));
            result.setResult("0", Constants.Msg.READ_CERT_SUCCESS);
            return result;
        } catch (CertificateException e) {
            result.setResult("100", Constants.Msg.READ_CERT_ERR);
            return result;
        }
    }

    /**
     * Returns the chain in the order client, intermediate, root. The intermediate and root come
     * from Base64 constants. Parse errors propagate to initCertPkcs, which turns them into code
     * "100".
     */
    public Certificate[] construct(Certificate clientCerts) throws CertificateException {
        CertificateFactory cf;
        Certificate[] ucaCerts = new Certificate[3];
        cf = CertificateFactory.getInstance("X.509");
        byte[] middleCert = Base64.decode(Constants.Cert.CERT_MIDDLE);
        Certificate middleX509Cert = cf.generateCertificate(new ByteArrayInputStream(middleCert));
        byte[] rootCert = Base64.decode(Constants.Cert.CERT_ROOT);
        Certificate rootX509Cert = cf.generateCertificate(new ByteArrayInputStream(rootCert));
        ucaCerts[0] = clientCerts;
        ucaCerts[1] = middleX509Cert;
        ucaCerts[2] = rootX509Cert;
        return ucaCerts;
    }

}
