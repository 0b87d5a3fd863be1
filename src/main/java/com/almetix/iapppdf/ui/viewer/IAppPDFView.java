package com.almetix.iapppdf.ui.viewer;
import android.content.Context;
import android.graphics.RectF;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.sydanor.pdf.core.SPBoxEnum;
import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.core.SPField;
import com.sydanor.pdf.core.SPFields;
import com.sydanor.pdf.core.SPRect;
import com.sydanor.pdf.core.kgsignature.KGBase64;
import com.sydanor.pdf.viewer.SPView;
import com.almetix.commonrequestauthority.AppRegister;
import com.almetix.iapppdf.OutlineLink;
import com.almetix.iapppdf.SPReaderViews;
import com.almetix.iapppdf.listener.OnClickLocateViewOkBtnListener;
import com.almetix.iapppdf.signature.Asn1EncodingFile;
import com.almetix.iapppdf.signature.SignatureUtil;
import com.almetix.iapppdf.util.AlmetixConstant;
import com.almetix.iapppdf.util.ToastUtils;
import com.almetix.signatureserver.CertificateInfo;
import com.almetix.signatureserver.SignatureInfo;
import com.almetix.signatureserver.SignatureServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import org.json.JSONException;
import org.kg.bouncycastle.crypto.digests.SM3Digest;

/**
 * Adds editing and signing entry points on top of SPReaderViews. The static signing methods take
 * all their state from the SignatureUtil singleton, so its sign type, mode, seal data, signature
 * info and server URL must be set before a sign is triggered.
 */
public class IAppPDFView extends SPReaderViews implements AlmetixConstant {
    private static final String LOG_TAG = "IAppPDFView";
    /**
     * 文档状态广播标识符
     */
    private static final String ACTION_SAVE_PDF = "com.almetix.iapppdf.broadcast.savepdf";
    private String textContent;
    private boolean stateEnabled;
    private boolean stateActive;
    private String extraText;
    private View overlayView;
    private AreaView areaView;
    private LocateSignatureView locateSignatureView;
    private ImageView imageView;
    private PopupWindow popupWindow;
    private OnClickLocateViewOkBtnListener onClickLocateViewOkBtnListener;
    private MovableLayout movableLayout;
    private ArrayList<OutlineLink> outlineLinks;
    private RectF areaRect;
    private boolean isFirstLoad = true;
    public AppRegister appRegister;
    private String ofdFontPath = AlmetixConstant.OFD_FONT_PATH;
    private boolean showRedCross = false;
    private int selectedIndex = -1;

    public IAppPDFView(Context context) {
        super(context);
    }

    /**
     * 获取所有文本域
     *
     * @return 文本域列表
     */
    private ArrayList<SPField> getAllTextField() {
        // Walks the field chain from the root through getNext and keeps only text fields that are
        // editable and visible, in chain order. The list is empty when the document has no such
        // field.
        SPField field = pdfDoc.getFields().getRootField();
        ArrayList<SPField> ret = new ArrayList<>();
        while (field != null) {
            if (field.getType() == SPFields.FieldType.TEXT.ordinal() && !field.isReadOnly() && !field.isInvisible()) {
                ret.add(field);
            }
            field = field.getNext();
        }
        return ret;
    }

    /**
     * 获取电子签名长度
     *
     * @return 签名长度
     */
    public static int getPDFSignatureLength() {
        int len = 0;
        Log.d(LOG_TAG, "====getPDFSignatureLength");
        SignatureUtil.SignType signType = SignatureUtil.getInstance().getSignType();
        if (signType == SignatureUtil.SignType.PDFGM || signType == SignatureUtil.SignType.PDFGB) {
            byte[] sealData = SignatureUtil.getInstance().getSealData();
            Log.d(LOG_TAG, "====getPDFSignatureLength sealData len:" + sealData.length);
            // PDFGM and PDFGB reserve a fixed 8192 bytes on top of the seal data, so a 3000-byte
            // seal gives 11192. Every other sign type uses SignatureUtil.getLength() unchanged.
            len = 8192 + sealData.length;
            Log.d(LOG_TAG, "====getPDFSignatureLength len:" + len);
            return len;
        }

        return SignatureUtil.getInstance().getLength();
    }

    /**
     * ofd获取签名算法
     *
     * @return 签名算法
     */
    public static byte[] ofdGetSignMethod() {
        // The same fixed bytes are returned whatever sign mode is set.
        Log.i(LOG_TAG, "====ofd getSignMethod called!");
        return "1.2.156.10197.1.501".getBytes();
    }

    /**
     * ofd签名接口
     *
     * @param sealData     签章数据
     * @param ofdProperty  属性
     * @param digestData   摘要数据
     * @param signMethod   签名方法
     * @param signDataTime 签名时间
     * @return 签名后的数据
     */
    public static byte[] ofdSignature(byte[] sealData, byte[] ofdProperty, byte[] digestData, byte[] signMethod, byte[] signDataTime) {
        Log.i(LOG_TAG, "====ofd signature called!");

        // This stays null if the mode is neither OFDMGSYS nor OFDTEE, or if any step throws.
        // Exceptions are caught and printed, so callers get null instead of an exception.
        byte[] finalSealData = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(sealData);
        String property = new String(ofdProperty);
        String signTimeStr = new String(signDataTime);
        SignatureUtil.SignMode mode = SignatureUtil.getInstance().getMode();
        if (mode == SignatureUtil.SignMode.OFDMGSYS) {
            try {
                // The time written into the seal comes from the current clock, not from
                // signDataTime. Only the OFDTEE branch uses that argument.
                SimpleDateFormat Sdf = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
                String time = Sdf.format(new Date());
                SignatureInfo signatureInfo = SignatureUtil.getInstance().getSignatureInfo();
                String sealVersion = signatureInfo.getSealVersion();
                Log.d(LOG_TAG, "====ofd signature digest data: " + new String(digestData));
                // Seal version "4" takes no local certificate. The certificate returned by the
                // server goes into the final data. Any other version puts the local GM certificate
                // into the to-sign data.
                if (sealVersion.equals("4")) {
                    Log.i(LOG_TAG, "====ofdSignature sealVersion v4");
                    Asn1EncodingFile Asn1EncodingFile = new Asn1EncodingFile(bais, digestData, property, time);
                    byte[] digest = Asn1EncodingFile.getToSignDataV4();
                    String userSN = signatureInfo.getKeySN();
                    String serverURL = SignatureUtil.getInstance().getServerUrl();
                    String signSN = signatureInfo.getSignSN();
                    // java 调用接口
                    CertificateInfo certificateInfo = SignatureServer.sign(userSN, serverURL, signSN, digest);
                    String signRet = certificateInfo.getSignResult();
                    String certInfo = certificateInfo.getCertContext();
                    Log.i(LOG_TAG, "====ofdSignature signResult:" + signRet);
                    byte[] signData = Base64.decode(signRet, Base64.DEFAULT);
                    byte[] base64_cert = Base64.decode(certInfo, Base64.DEFAULT);
                    // The object is rebuilt from the to-sign bytes and the server result, and the
                    // dat output must come from this second instance.
                    Asn1EncodingFile = new Asn1EncodingFile(digest, base64_cert, signData);
                    byte[] datData = Asn1EncodingFile.getDatFileDataV4();// 获取dat格式文件数据
                    finalSealData = datData;
                } else {
                    Log.i(LOG_TAG, "====ofdSignature sealVersion v2");
                    byte[] cert = SignatureUtil.getInstance().getGMCertData();
                    Asn1EncodingFile Asn1EncodingFile = new Asn1EncodingFile(bais, digestData, cert, property, time);
                    byte[] digest = Asn1EncodingFile.getToSignData();
                    String userSN = signatureInfo.getKeySN();
                    String serverURL = SignatureUtil.getInstance().getServerUrl();
                    String signSN = signatureInfo.getSignSN();
                    // java 调用接口
                    CertificateInfo certificateInfo = SignatureServer.sign(userSN, serverURL, signSN, digest);
                    String signRet = certificateInfo.getSignResult();
                    Log.i(LOG_TAG, "====ofdSignature signResult:" + signRet);
                    byte[] signData = Base64.decode(signRet, Base64.DEFAULT);
                    Asn1EncodingFile = new Asn1EncodingFile(digest, signData);
                    byte[] datData = Asn1EncodingFile.getDatFileData();// 获取dat格式文件数据
                    finalSealData = datData;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mode == SignatureUtil.SignMode.OFDTEE) {
            try {
                String cert64 = SignatureUtil.getInstance().getCert();
                byte[] cert = Base64.decode(cert64, Base64.DEFAULT);
                Asn1EncodingFile Asn1EncodingFile = new Asn1EncodingFile(bais, digestData, cert, property, signTimeStr);
                byte[] digest = Asn1EncodingFile.getToSignData();
                // The TEE path signs locally through SignatureUtil. The raw result then goes
                // through ofdDealSignData before it is encoded.
                String signRet = SignatureUtil.getInstance().sign(digest);
                byte[] signData = Base64.decode(signRet, Base64.DEFAULT);
                byte[] realSignData = SignatureUtil.getInstance().ofdDealSignData(signData);
                Asn1EncodingFile = new Asn1EncodingFile(digest, realSignData);
                byte[] datData = Asn1EncodingFile.getDatFileData();// 获取dat格式文件数据
                finalSealData = datData;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.i(LOG_TAG, "====ofdSignature finalSealData len:" + (finalSealData == null ? 0 : finalSealData.length));
        return finalSealData;
    }

    /**
     * 电子签名
     *
     * @param arg 输入数据
     * @return 输出数据
     */
    public static byte[] pdfSignature(byte[] arg) {
        // For PDFGM and PDFGB only the 32-byte SM3 digest of arg is signed, never arg itself. Any
        // other sign type passes arg whole to signP7Old.
        Log.d(LOG_TAG, "====pdfSignature data length:" + arg.length);
        byte[] signret = null;

        if (SignatureUtil.getInstance().getSignType() == SignatureUtil.SignType.PDFGM) {
            SignatureInfo signatureInfo = SignatureUtil.getInstance().getSignatureInfo();
            String sealVersion = signatureInfo.getSealVersion();
            byte[] cert = SignatureUtil.getInstance().getGMCertData();
            byte[] sealData = SignatureUtil.getInstance().getSealData();
            String serverUrl = SignatureUtil.getInstance().getServerUrl();
            ByteArrayInputStream bais = new ByteArrayInputStream(sealData);
            SM3Digest sm3Digest = new SM3Digest();
            sm3Digest.update(arg, 0, arg.length);
            byte[] digest = new byte[sm3Digest.getDigestSize()];
            sm3Digest.doFinal(digest, 0);
            SimpleDateFormat Sdf = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
            Date date = new Date();
            // The same version split applies as in ofdSignature, with "hash" as the property,
            // since the signed content is a digest.
            if (sealVersion.equals("4")) {
                Asn1EncodingFile Asn1EncodingFile = new Asn1EncodingFile(bais, digest, "hash", Sdf.format(date));
                try {
                    byte[] toSignData = Asn1EncodingFile.getToSignDataV4();
                    String userSN = signatureInfo.getKeySN();
                    String signSN = signatureInfo.getSignSN();
                    // java 调用接口
                    CertificateInfo certificateInfo = SignatureServer.sign(userSN, serverUrl, signSN, toSignData);
                    String signRet = certificateInfo.getSignResult();
                    String base64CertCode = certificateInfo.getCertContext();
                    Log.i(LOG_TAG, "====pdfSignature certContext:" + certificateInfo.getCertContext());
                    Log.i(LOG_TAG, "====pdfSignature signResult:" + signRet);
                    byte[] signData = Base64.decode(signRet, Base64.DEFAULT);
                    byte[] base64_cert = Base64.decode(base64CertCode, Base64.DEFAULT);
                    Asn1EncodingFile = new Asn1EncodingFile(toSignData, base64_cert, signData);
                    signret = Asn1EncodingFile.getDatFileDataV4();// 获取dat格式文件数据
                    // The result is also stored through setGMSignatureData. Only IOException is
                    // caught. If it is thrown, signret stays null and the stored value is left as
                    // it was.
                    SignatureUtil.getInstance().setGMSignatureData(signret);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Asn1EncodingFile Asn1EncodingFile = new Asn1EncodingFile(bais, digest, cert, "hash", Sdf.format(date));
                try {
                    byte[] toSignData = Asn1EncodingFile.getToSignData();
                    String userSN = signatureInfo.getKeySN();
                    String signSN = signatureInfo.getSignSN();
                    // java 调用接口
                    CertificateInfo certificateInfo = SignatureServer.sign(userSN, serverUrl, signSN, toSignData);
                    String signRet = certificateInfo.getSignResult();
                    String base64CertCode = certificateInfo.getCertContext();
                    Log.i(LOG_TAG, "====pdfSignature certContext:" + certificateInfo.getCertContext());
                    Log.i(LOG_TAG, "====pdfSignature signResult:" + signRet);
                    byte[] signData = Base64.decode(signRet, Base64.DEFAULT);
                    byte[] base64_cert = Base64.decode(base64CertCode, Base64.DEFAULT);
                    // In this branch the certificate returned by the server does not go into the
                    // dat data. Only the to-sign bytes and the signature are used.
                    Asn1EncodingFile = new Asn1EncodingFile(toSignData, signData);
                    signret = Asn1EncodingFile.getDatFileData();// 获取dat格式文件数据
                    SignatureUtil.getInstance().setGMSignatureData(signret);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else if (SignatureUtil.getInstance().getSignType() == SignatureUtil.SignType.PDFGB) {
            SM3Digest sm3Digest = new SM3Digest();
            sm3Digest.update(arg, 0, arg.length);
            byte[] digest = new byte[sm3Digest.getDigestSize()];
            sm3Digest.doFinal(digest, 0);
            try {
                String sign = SignatureUtil.getInstance().getGBConnectStampUtil().textSign(digest).getGbSignature();
                Log.i(LOG_TAG, "====pdfSignature GB signatureBase64:" + sign);
                KGBase64 kg = new KGBase64();
                signret = kg.decode(sign);
                SignatureUtil.getInstance().setGMSignatureData(signret);
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException | JSONException e) {
                // On failure the stored signature data is cleared to null, so it never keeps an
                // earlier value. Exceptions of other types are not caught here.
                SignatureUtil.getInstance().setGMSignatureData(null);
                e.printStackTrace();
            }

        } else {
            signret = SignatureUtil.getInstance().signP7Old(arg);
        }
        return signret;
    }

    /**
     * 增加空白页
     * 仅用于pdf文档，ofd暂不支持该功能
     *
     * @param pageIndex 要插入页面的页码
     */
    public void addBlankPage(int pageIndex) {
        Log.d(LOG_TAG, "addBlankPage(): called");
        // A read-only view returns silently, with no toast.
        if (this.isReadOnly) {
            return;
        }

        if (mDocType == SPView.DocType.PDF) {
            // The new page copies the media box size and rotation of page 0, whatever pageIndex
            // is, so the document must already have at least one page.
            SPRect rect = pdfDoc.getPageBounds(0, SPBoxEnum.MEDIA);
            float width = rect.width();
            float height = rect.height();
            int rotate = (int) pdfDoc.getPageRotate(0);

            pdfDoc.insertBlankPage(width, height, rotate, pageIndex);
            // Every page is refreshed, not just the new one, because the pages after pageIndex
            // move to new indexes. The view is then reloaded in its current read mode.
            for (int i = 0; i < pdfDoc.getPages().getCount(); i++) {
                pdfDoc.refreshPage(i, true);
            }
            pdfView.reLoadView(pdfView.getReadMode(), true);
        } else if (mDocType == SPView.DocType.OFD) {
            ToastUtils.showToast(mContext, "暂不支持ofd文档增加空白页功能。");
        }
    }

    /**
     * 增加表单域
     *
     * @param type     表单域类型
     * @param pageIdx  页码
     * @param rect     表单域位置
     * @param fieldName 表单域名称
     */
    public void addField(SPFields.FieldType type, int pageIdx, float[] rect, String fieldName) {
        Log.d(LOG_TAG, "addField(): called");
        if (this.isReadOnly) {
            return;
        }

        // Returns silently when no document is loaded. The field type and name are passed on
        // without checks, and pageIdx must be a valid page index.
        if (pdfDoc == null) {
            return;
        }
        // 创建表单域
        SPField field = pdfDoc.getFields().createFormField(type);
        // 设置表单域的名称
        field.setName(fieldName);
        // 添加表单域并设置位置
        pdfDoc.getPages().getPage(pageIdx).addField(field).setRect(rect);
        // 刷新页面
        pdfDoc.refreshPage(pageIdx, false);
    }
}
