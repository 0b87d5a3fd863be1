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
import android.graphics.PointF;
import android.text.TextUtils;
import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.core.SPWaterMark;
import com.almetix.iapppdf.Annotation;
import com.almetix.ireader.core.KgOfdAnnotation;
import java.io.File;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.SparseArray;
import com.sydanor.pdf.core.SPAnnotation.Image_Type;
import com.sydanor.pdf.core.SPSignature;
import com.sydanor.pdf.handwriting.SPHandwritingImageInfo;
import com.sydanor.pdf.viewer.SPView.DocType;
import com.almetix.iapppdf.signature.ISPUtils;
import com.almetix.iapppdf.signature.SignatureUtil.SignSeal;
import com.almetix.iapppdf.signature.SignatureUtil.SignType;
import com.almetix.signatureserver.ConnectStampSystemUtil;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import org.json.JSONArray;
import org.kg.bouncycastle.asn1.ASN1InputStream;
import org.kg.bouncycastle.asn1.ASN1Sequence;
import org.kg.bouncycastle.asn1.DEROctetString;
import org.kg.bouncycastle.asn1.x509.X509CertificateStructure;
import android.graphics.Color;
import android.text.format.DateFormat;
import com.almetix.iapppdf.listener.OnInsertKGSealCompleteListener;
import com.almetix.iapppdf.util.JsonAnnotUtil;
import java.util.Map;
import java.util.Random;
import android.graphics.Matrix;
import android.graphics.Rect;
import com.ebensz.eink.api.PennableLayout;
import com.sydanor.pdf.core.SPBookmark;
import com.sydanor.pdf.core.SPDestination;
import com.almetix.iapppdf.SearchTextInfo;
import com.almetix.ireader.core.KgOfdAnnotSubType;
import com.almetix.ireader.core.KgOfdCustomtag;
import com.almetix.ireader.core.KgOfdDocument;
import com.almetix.ireader.core.KgOfdOutline;
import com.almetix.ireader.core.KgOfdSignature;
import java.util.HashMap;
import java.util.List;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.ViewGroup;
import com.almetix.iapppdf.KGPdfPrintDocumentAdapter;
import com.almetix.iapppdf.util.SPStringConstant;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sydanor.pdf.viewer.OnPageChangeListener;
import com.sydanor.pdf.viewer.OnPageLoadFinishListener;
import com.sydanor.pdf.viewer.OnSingleViewSaveListener;
import com.sydanor.pdf.viewer.OnViewMovedListener;
import com.almetix.iapppdf.util.SPLayoutUtil;
import java.io.FileOutputStream;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import java.io.ByteArrayOutputStream;
import android.view.MotionEvent;
import com.almetix.ireader.core.KgOfdPage;
import com.almetix.iapppdf.listener.OnKGSealGetNewHashListener;
import org.json.JSONObject;
import com.sydanor.pdf.handwriting.SPTimedPoint;
import com.almetix.iapppdf.util.AnnotationCovertUtil;
import com.almetix.iapppdf.util.imagecut.ImagePiece;
import com.almetix.iapppdf.util.imagecut.ImageSplitter;

/**
 * Adds editing and signing entry points on top of SPReaderViews. The static signing methods take
 * all their state from the SignatureUtil singleton, so its sign type, mode, seal data, signature
 * info and server URL must be set before a sign is triggered.
 *
 * Annotation, handwriting and watermark operations over a PDF or OFD document. Every editing
 * method returns early in read-only mode, and several features are PDF-only, showing a toast for
 * OFD.
 *
 * Viewer that saves handwriting as an image or as vector ink, and writes company seals and SM2
 * signatures into PDF documents. Some OFD paths only show a toast.
 *
 * Viewer that writes seals, signatures and annotations into the open document. Every public write
 * method returns at once when isReadOnly is set, and most of them only act on PDF documents.
 *
 * PDF or OFD viewer facade. When authCode is empty a document opens read-only, and most editing,
 * rendering and printing calls then return early with no effect.
 *
 * Wraps the inherited viewer and document objects (pdfView, pdfDoc, ofdDoc) with public editing
 * calls. Most editing calls return early while isReadOnly is set, and isReadOnly is decided only
 * when a document is opened, from whether an auth code was given.
 *
 * A viewer that overlays signature images on the current page, reports their position in page
 * coordinates, and saves handwriting as an image or stamp annotation.
 *
 * App端PDF文件阅读类，实现了手写签名、添加图片、手写批注功能
 *
 * Reader view that adds straddle seals, saves handwriting as image annotations, and lists
 * annotations by type, flag or user.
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
    /**
     * The drag frame created by showLocateSignature. Each call replaces it, and the button
     * handlers remove it from rootLayout without clearing this reference, which is why
     * callLocateViewBtn can still read its frame afterwards.
     */
    private LocateSignatureView locateSignatureView;
    private ImageView imageView;
    /**
     * Built once by showBtnPopup and then kept; later calls only recompute its position and show
     * it again. dismissPopWindow closes it but leaves the field set, so the same popup and buttons
     * are reused.
     */
    private PopupWindow popupWindow;
    private OnClickLocateViewOkBtnListener onClickLocateViewOkBtnListener;
    /**
     * The movable signature layout from showMovableSignature. Only one exists at a time, because
     * building a new one removes the previous layout from rootLayout first.
     */
    private MovableLayout movableLayout;
    /**
     * Target list filled by collectBookmarks, collectOutlines, collectOfdOutlines and
     * collectCustomtags. getOutlineList and getCustomtagList assign a fresh list before
     * collecting, so the collect methods depend on one of those callers running first.
     */
    private ArrayList<OutlineLink> outlineLinks;
    private RectF areaRect;
    /**
     * Handed as the second argument to the vector EB saves in doSaveEBHandwriteInfo and
     * doSaveEBHandwriteSync. It starts true, and setSaveRelativeVector overwrites it with the
     * caller's choice.
     */
    private boolean isFirstLoad = true;
    /**
     * Registration helper that checkRegister builds anew on every call; its dialog is closed
     * through onRegisterDialog or dismissRegisterDialog.
     */
    public AppRegister appRegister;
    /**
     * Font directory passed to every OFD open call. setOfdFontPath replaces it only with a
     * non-empty path, so the constant default stays in place otherwise.
     */
    private String ofdFontPath = AlmetixConstant.OFD_FONT_PATH;
    /**
     * Red-cross flag handed to isShwoRedCross by both SM2 signature paths before signing; it stays
     * false until setIsShowRedCross changes it.
     */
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
        // Walks the form field chain from the root through getNext and keeps only text fields that
        // are neither read-only nor invisible, in chain order. Other field types, locked fields
        // and hidden fields are skipped, so a document without editable text fields yields an
        // empty list rather than null.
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
        // For PDFGM and PDFGB the reserved signature size is the seal data length plus 8192 bytes,
        // e.g. 3000 bytes of seal data give 11192. The seal data must already be stored in
        // SignatureUtil, since its length is read directly. Every other sign type takes the length
        // SignatureUtil reports.
        SignatureUtil.SignType signType = SignatureUtil.getInstance().getSignType();
        if (signType == SignatureUtil.SignType.PDFGM || signType == SignatureUtil.SignType.PDFGB) {
            byte[] sealData = SignatureUtil.getInstance().getSealData();
            Log.d(LOG_TAG, "====getPDFSignatureLength sealData len:" + sealData.length);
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
        Log.i(LOG_TAG, "====ofd getSignMethod called!");
        // Returns the same fixed object identifier text, as bytes in the platform charset, for
        // every OFD signing request; nothing about the seal or document changes it.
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

        // Stays null unless one of the two branches below runs to the end, so an unknown sign mode
        // or any exception makes the method hand null back to its caller.
        byte[] finalSealData = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(sealData);
        String property = new String(ofdProperty);
        String signTimeStr = new String(signDataTime);
        // The mode stored in SignatureUtil picks the path; doSaveOFDSeal sets OFDMGSYS just before
        // calling docSign, so its requests take the first branch.
        SignatureUtil.SignMode mode = SignatureUtil.getInstance().getMode();
        if (mode == SignatureUtil.SignMode.OFDMGSYS) {
            try {
                // The server path stamps its own signing time from the current clock, fourteen
                // digits followed by a literal Z; the signDataTime argument is only used by the
                // OFDTEE branch.
                SimpleDateFormat Sdf = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
                String time = Sdf.format(new Date());
                SignatureInfo signatureInfo = SignatureUtil.getInstance().getSignatureInfo();
                String sealVersion = signatureInfo.getSealVersion();
                Log.d(LOG_TAG, "====ofd signature digest data: " + new String(digestData));
                // Seal version "4" builds the data to sign without a local certificate and takes
                // the certificate from the server's reply; any other version embeds the
                // certificate stored by setGMCertData into the data before it is signed.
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
                    // The data that was signed, the certificate returned by the server and the
                    // signature are packed together into the final structure this method returns.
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
                    // The version-2 package takes only the signed data and the signature, because
                    // the certificate already went in with the data to sign.
                    Asn1EncodingFile = new Asn1EncodingFile(digest, signData);
                    byte[] datData = Asn1EncodingFile.getDatFileData();// 获取dat格式文件数据
                    finalSealData = datData;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mode == SignatureUtil.SignMode.OFDTEE) {
            // The OFDTEE branch signs locally with SignatureUtil.sign instead of the server, uses
            // the caller's signing time, and passes the raw signature through ofdDealSignData
            // before packing it.
            try {
                // Encoding the certificate to Base64 and decoding it straight back yields the same
                // bytes it started with.
                String cert64 = Base64.encodeToString(SignatureUtil.getInstance().getCert(), Base64.DEFAULT);
                byte[] cert = Base64.decode(cert64, Base64.DEFAULT);
                Asn1EncodingFile Asn1EncodingFile = new Asn1EncodingFile(bais, digestData, cert, property, signTimeStr);
                byte[] digest = Asn1EncodingFile.getToSignData();
                String signRet = Base64.encodeToString(SignatureUtil.getInstance().sign(digest), Base64.DEFAULT);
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
        // arg is the content to sign. For PDFGM and PDFGB it is hashed with SM3 into a 32-byte
        // digest before anything else; other sign types sign it unhashed.
        Log.d(LOG_TAG, "====pdfSignature data length:" + arg.length);
        byte[] signret = null;

        if (SignatureUtil.getInstance().getSignType() == SignatureUtil.SignType.PDFGM) {
            SignatureInfo signatureInfo = SignatureUtil.getInstance().getSignatureInfo();
            String sealVersion = signatureInfo.getSealVersion();
            // Every input comes from SignatureUtil as doSaveGMSealForPDF stored it: seal version
            // and serials from the signature info, the certificate, the seal data and the server
            // URL.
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
            if (sealVersion.equals("4")) {
                // Version 4 packs the digest with the seal data, the fixed property text "hash"
                // and a timestamp; the server returns the certificate, which goes into the final
                // package together with the signature.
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
                    // The package is also stored in SignatureUtil, which is where
                    // doSaveGMSealForPDF looks for it after signSaveSM2 returns.
                    SignatureUtil.getInstance().setGMSignatureData(signret);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Other versions embed the stored certificate in the data to sign and afterwards
                // pack only the signed data and signature.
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
                    Asn1EncodingFile = new Asn1EncodingFile(toSignData, signData);
                    signret = Asn1EncodingFile.getDatFileData();// 获取dat格式文件数据
                    SignatureUtil.getInstance().setGMSignatureData(signret);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else if (SignatureUtil.getInstance().getSignType() == SignatureUtil.SignType.PDFGB) {
            // The GB path hashes the same way but signs through the stamp-system utility that
            // doSaveGBSealForPDF stored, then decodes its Base64 reply into the signature bytes.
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
                SignatureUtil.getInstance().setGMSignatureData(null);
                e.printStackTrace();
            }

        } else {
            // Any other sign type hands the raw bytes to signP7Old, and that result is returned
            // without being stored in SignatureUtil.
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
        if (this.isReadOnly) {
            return;
        }

        // Only PDF can grow pages here. The new page copies the media box width, height and
        // rotation of page 0, wherever it is inserted, so a document with mixed page sizes gets a
        // page shaped like its first one.
        if (mDocType == SPView.DocType.PDF) {
            SPRect rect = pdfDoc.getPageBounds(0, SPBoxEnum.MEDIA);
            float width = rect.width();
            float height = rect.height();
            int rotate = (int) pdfDoc.getPageRotate(0);

            pdfDoc.insertBlankPage(width, height, rotate, pageIndex);
            // Inserting shifts every later page's index, so all pages are refreshed before the
            // view reloads in its current read mode.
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

        // pageIdx is zero-based and rect is in page user space. The name is set exactly as passed,
        // so two fields may share it, and findFieldsByName then returns both.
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

    private ImageView locateButton;
    private View handwriteInfoView;
    private AreaView areaHandwriteView;
    /**
     * Page the last handwriting save wrote to, or -1 when none. The save paths set it, and the
     * close and post-save steps reset it to -1 so a later refresh does not target a stale page.
     */
    private int handwriteInfoPageIndex = -1;
    /**
     * Set by setVectorSign. Together with isHandwriting it makes strokes drawn with pen type 0
     * save as vector stamps instead of images.
     */
    private boolean isContinuousMode;
    /**
     * Set through its public mode setter; while true, the save paths prefer the vector route in
     * the same way isContinuousMode does.
     */
    private boolean isHandwriting;

    /**
     * 功能：关闭批注工具框
     */
    public void dismissPopWindow() {
        Log.d("IAppPDFView", "dismissPopWindow(): called");
        // 没有空指针，并且正在显示,关闭
        if (!isReadOnly && popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 功能：开启/关闭橡皮擦
     *
     * @param isOpen
     */
    public void doEraserHandwriting(boolean isOpen) {
        Log.d("IAppPDFView", "doEraserHandwriting(): called");
        if (isReadOnly) {
            return;
        }
        pdfView.setEraserStatus(isOpen);
    }

    /**
     * 功能：处理电签定位视图的按钮点击，关闭定位视图和批注工具框
     */
    public void callLocateViewBtn(boolean isOkBtn) {
        // Acts only while both the frame and its image are on screen. The frame rectangle is read
        // before the views are removed, the popup is closed, and the rectangle is then reported as
        // confirmed or cancelled through notifyLocateResult.
        if (locateSignatureView != null && signatureImageView != null) {
            RectF floatFrame = locateSignatureView.getFloatFrame();
            rootLayout.removeView(locateSignatureView);
            rootLayout.removeView(signatureImageView);
            dismissPopWindow();
            notifyLocateResult(isOkBtn, floatFrame);
        }
    }

    /**
     * 功能：清除手写ebink
     */
    public void doClearHandwriting() {
        Log.d("IAppPDFView", "doClearHandwriting(): called");
        if (isReadOnly) {
            return;
        }
        pdfView.clearHandwriting(true);
    }

    /**
     * 功能：关闭手写ebink视图
     */
    public void doCloseEBHandwriteView() {
        Log.d("IAppPDFView", "doCloseEBHandwriteView(): called");
        if (isReadOnly) {
            return;
        }
        if (mPennableLayout != null) {
            rootLayout.removeView(mPennableLayout);
            mPennableLayout = null;
        }
    }

    /**
     * 功能：关闭手写信息视图
     */
    public void doCloseHandwriteInfo(View layout, PDFHandWriteView handwriteView) {
        Log.d("IAppPDFView", "doCloseHandwriteInfo(): called");
        if (isReadOnly) {
            return;
        }
        // The strokes are cleared only while an info view is shown, but the target page index is
        // reset to -1 in either case.
        if (handwriteInfoView != null) {
            handwriteView.doClearHandwriteInfo();
            rootLayout.removeView(handwriteInfoView);
            handwriteInfoView = null;
        }
        handwriteInfoPageIndex = -1;
    }

    /**
     * 功能：清除手写并关闭手写状态
     */
    public void doCloseHandwriting() {
        Log.d("IAppPDFView", "doCloseHandwriting(): called");
        if (isReadOnly) {
            return;
        }
        pdfView.clearHandwriting(true);
        pdfView.setHandwritingStatus(false);
    }

    /**
     * Converts point in place from view coordinates to the user space of pageIndex; unlike the
     * editing calls it has no read-only check.
     */
    public void coordinateViewToUser(int pageIndex, PointF point) {
        pdfView.coordinateViewToUser(pageIndex, point);
    }

    /**
     * 功能：保存手写ebink
     *
     * @param isRefresh
     */
    public int doSaveEBHandwriteInfo(boolean isRefresh) {
        Log.d("IAppPDFView", "doSaveEBHandwriteInfo(): called");
        if (isReadOnly) {
            return 0;
        }
        // Outside handwriting and continuous mode, modified pen-layer strokes are saved as images
        // by saveEBHandwriteData and its result is returned; in those modes PDF strokes go to the
        // vector save instead. A result of 0 means nothing was saved, the layer was unchanged, or
        // the document is OFD.
        if (!isHandwriting && !isContinuousMode) {
            if (mPennableLayout != null && mPennableLayout.isDataModified()) {
                return saveEBHandwriteData();
            }
        } else {
            if (mDocType == SPView.DocType.PDF) {
                return doSaveVectorEBHandwriteInfoTask(isRefresh, isFirstLoad);
            }
            if (mDocType == SPView.DocType.OFD) {
                ToastUtils.showToast(mContext, "暂不支持ofd文档插入矢量批注功能。");
            }
        }
        return 0;
    }

    /**
     * 功能：批量保存手写ebink
     *
     * @param isSave
     */
    public void doSaveEBHandwriteSync(boolean isSave) {
        Log.d("IAppPDFView", "doSaveEBHandwriteSync(): called");
        if (isReadOnly) {
            return;
        }
        // Makes the same choice as doSaveEBHandwriteInfo, but returns nothing and passes isSave on
        // in place of isRefresh.
        if (!isHandwriting && !isContinuousMode) {
            if (mPennableLayout != null && mPennableLayout.isDataModified()) {
                saveEBHandwrite();
            }
        } else {
            if (mDocType == SPView.DocType.PDF) {
                doSaveVectorEB(isSave, isFirstLoad);
            } else if (mDocType == SPView.DocType.OFD) {
                ToastUtils.showToast(mContext, "暂不支持ofd文档插入矢量批注功能。");
            }
        }
    }

    /**
     * 功能：关闭文档
     */
    public void closeDocument() {
        Log.d("IAppPDFView", "closeDocument(): called");
        // Unlike most calls this ignores isReadOnly, so a document opened read-only is closed too;
        // the document references themselves are kept.
        if (mDocType == SPView.DocType.PDF) {
            if (pdfDoc != null) {
                pdfDoc.close();
            }
        } else if (mDocType == SPView.DocType.OFD) {
            if (ofdDoc != null) {
                ofdDoc.closeDocument();
            }
        }
    }

    /**
     * 功能：删除文本批注
     *
     * @param annotation
     */
    public void doDeleteTextAnnotation(Annotation annotation) {
        Log.d("IAppPDFView", "doDeleteTextAnnotation(): called");
        if (isReadOnly) {
            return;
        }
        if (mDocType == SPView.DocType.PDF) {
            // The annotation's page and point arrive as strings in page user space. Whatever
            // annotation the page finds at that point is deleted, whatever its type, and then both
            // the page and its view are refreshed; a point with no annotation does nothing.
            int pageno = Integer.parseInt(annotation.getPageNo());
            PointF pt = new PointF(Float.parseFloat(annotation.getX()), Float.parseFloat(annotation.getY()));
            SPAnnotation sa = pdfDoc.getPages().getPage(pageno).annotationFromPoint(pt.x, pt.y);
            if (sa != null) {
                sa.delete();
                pdfDoc.refreshPage(pageno, false);
                pdfView.refresh(pageno);
            }
        }
    }

    /**
     * 功能：删除自由文本批注
     *
     * @param annotation
     */
    public void doDeleteFreeTextAnnotation(Annotation annotation) {
        Log.d("IAppPDFView", "doDeleteFreeTextAnnotation(): called");
        if (isReadOnly) {
            return;
        }
        if (mDocType == SPView.DocType.PDF) {
            int pageno = Integer.parseInt(annotation.getPageNo());
            PointF pt = new PointF(Float.parseFloat(annotation.getX()), Float.parseFloat(annotation.getY()));
            SPAnnotation sa = pdfDoc.getPages().getPage(pageno).annotationFromPoint(pt.x, pt.y);
            if (sa != null) {
                Log.i("IAppPDFView", "====date:" + sa.getCreationDate());
                sa.delete();
                pdfDoc.refreshPage(pageno, false);
                pdfView.refresh(pageno);
            }
        }
    }

    /**
     * 功能：删除音频批注
     *
     * @param annotation
     * @param annotAudioFilePath
     */
    public void doDeleteSoundAnnot(Annotation annotation, String annotAudioFilePath) {
        Log.d("IAppPDFView", "doDeleteSoundAnnot(): called");
        if (isReadOnly) {
            return;
        }
        if (mDocType == SPView.DocType.PDF) {
            // The audio file is removed from disk first, even when no annotation is found at the
            // stored point afterwards.
            File soundFile = new File(annotAudioFilePath);
            if (soundFile.isFile() && soundFile.exists()) {
                soundFile.delete();
            }
            int pageno = Integer.parseInt(annotation.getPageNo());
            PointF pt = new PointF(Float.parseFloat(annotation.getX()), Float.parseFloat(annotation.getY()));
            SPAnnotation sa = pdfDoc.getPages().getPage(pageno).annotationFromPoint(pt.x, pt.y);
            if (sa != null) {
                sa.delete();
                pdfDoc.refreshPage(pageno, false);
                pdfView.refresh(pageno);
            }
        }
    }

    public void decryptionDocument() {
        Log.d("IAppPDFView", "decryptionDocument(): called");
        if(isReadOnly){
            return;
        }
        if (mDocType == SPView.DocType.PDF) {
            pdfDoc.decryptionDocument();
        }else if(mDocType == SPView.DocType.OFD){
            ToastUtils.showToast(mContext, "暂不支持ofd文档解密功能。");
        }
    }

    public boolean addTextWaterMark(int pageno, String fontPath, String waterMarkString, String waterMarkName, float offsetX, float offsetY, int alignMode, int rotate, float alpha, float scale, int textAlign, boolean isBottom, boolean hasUnderLine){
        Log.d("IAppPDFView", "addTextWaterMark(): called");
        if(isReadOnly){
            return false;
        }
        if(mDocType == SPView.DocType.OFD){
            ToastUtils.showToast(mContext, "暂不支持ofd文档增加水印功能。");
            return false;
        }
        // pageno is zero-based; a page that cannot be fetched returns false before anything is
        // written.
        SPPage page = pdfDoc.getPages().getPage(pageno);
        if(page == null){
            return false;
        }
        // The page is loaded so its document and page handles are valid when the native watermark
        // object is built from them.
        page.load();
        SPWaterMark spWaterMark = new SPWaterMark(page.getDocumentHandle(), page.getPageHandle());
        spWaterMark.setFontPath(fontPath);
        spWaterMark.setWaterMarkText(waterMarkString);
        spWaterMark.setWaterMarkName(waterMarkName);
        spWaterMark.setOffsetPoint(offsetX, offsetY);
        spWaterMark.setAlignMode(alignMode);
        spWaterMark.setWaterMarkRotate(rotate);
        spWaterMark.setWaterMarkScale(scale);
        spWaterMark.setWaterMarkAlpha(alpha);
        spWaterMark.setTextAlign(textAlign);
        spWaterMark.setWaterMarkBottom(isBottom);
        spWaterMark.setWaterMarkUnderLine(hasUnderLine);
        // The page is refreshed only when the native call reports success, and that same result is
        // returned to the caller.
        boolean addWaterSuc = spWaterMark.addTextWaterMark();
        if (addWaterSuc) {
            pdfDoc.refreshPage(pageno, true);
        }
        return addWaterSuc;
    }

    public boolean addTextWaterMarkInDocument(String fontPath, String waterMarkString, String waterMarkName, float offsetX, float offsetY, int alignMode, int rotate, float alpha, float scale, int textAlign, boolean isBottom, boolean hasUnderLine){
        Log.d("IAppPDFView", "addTextWaterMarkInDocument(): called");
        if(isReadOnly){
            return false;
        }
        if(mDocType == SPView.DocType.OFD){
            ToastUtils.showToast(mContext, "暂不支持ofd文档增加水印功能。");
            return false;
        }
        // A page handle of -1 applies the mark to the whole document. getDocument returns pdfDoc
        // here because the read-only case has already returned above.
        SPWaterMark spWaterMark = new SPWaterMark(getDocument().getDocHandler(), -1L);
        spWaterMark.setFontPath(fontPath);
        spWaterMark.setWaterMarkText(waterMarkString);
        spWaterMark.setWaterMarkName(waterMarkName);
        spWaterMark.setOffsetPoint(offsetX, offsetY);
        spWaterMark.setAlignMode(alignMode);
        spWaterMark.setWaterMarkRotate(rotate);
        spWaterMark.setWaterMarkScale(scale);
        spWaterMark.setWaterMarkAlpha(alpha);
        spWaterMark.setTextAlign(textAlign);
        spWaterMark.setWaterMarkBottom(isBottom);
        spWaterMark.setWaterMarkUnderLine(hasUnderLine);
        // No page is refreshed here, so the new marks appear only after a later refreshDocument or
        // reload.
        return spWaterMark.addTextWaterMarkInDocument();
    }

    public void deleteTextWaterMark(int pageno, String waterMarkName){
        if(isReadOnly){
            return;
        }
        if(mDocType == SPView.DocType.OFD){
            ToastUtils.showToast(mContext, "暂不支持ofd文档删除水印功能。");
            return;
        }
        // pageno -1 removes the named mark from every page and refreshes each page whatever the
        // result; a single page is refreshed only when its deletion succeeds.
        if (pageno == -1) {
            int pageCount = (int) pdfDoc.getPages().getCount();
            for (int i = 0; i < pageCount; i++) {
                SPPage spPage = pdfDoc.getPages().getPage(i);
                if (spPage == null)
                    continue;
                spPage.load();
                SPWaterMark spWaterMark = new SPWaterMark(spPage.getDocumentHandle(), spPage.getPageHandle());
                spWaterMark.setWaterMarkName(waterMarkName);
                boolean deleteSuc = spWaterMark.deleteWaterMark();
                Log.i("IAppPDFView", "====delete all " + i + ": " + deleteSuc);
                pdfDoc.refreshPage(i, true);
            }
        } else {
            SPPage spPage = pdfDoc.getPages().getPage(pageno);
            if (spPage == null)
                return;
            spPage.load();
            SPWaterMark spWaterMark = new SPWaterMark(spPage.getDocumentHandle(), spPage.getPageHandle());
            spWaterMark.setWaterMarkName(waterMarkName);
            boolean deleteSuc = spWaterMark.deleteWaterMark();
            if (deleteSuc) {
                pdfDoc.refreshPage(pageno, true);
            }
        }
    }

    /**
     * 功能：删除当前用户指定类型的批注（ofd文档删除所有批注）
     */
    public void deleteAllAnnotations(final int type) {
        Log.d("IAppPDFView", "deleteAllAnnotations(): called");
        if (isReadOnly) {
            return;
        }
        if (mDocType == SPView.DocType.PDF) {
            // Maps the public code to an annotation subtype ordinal: 1 stamp, 2 text, 4 sound, 5
            // free text, while 3 becomes -1. Any other value is compared against the ordinals
            // exactly as given.
            int ty = type;
            if (type == 1) {
                ty = SPAnnotSubtype.SP_ANNOT_STAMP.ordinal();
            } else if (type == 2) {
                ty = SPAnnotSubtype.SP_ANNOT_TEXT.ordinal();
            } else if (type == 3) {
                ty = -1;
            } else if (type == 4) {
                ty = SPAnnotSubtype.SP_ANNOT_SOUND.ordinal();
            } else if (type == 5) {
                ty = SPAnnotSubtype.SP_ANNOT_FREE_TEXT.ordinal();
            }
            // Matches are collected during the walk and deleted only afterwards, so the getNext
            // chain is not changed while it is being followed.
            ArrayList<SPAnnotation> deleteAnnotList = new ArrayList<SPAnnotation>();
            int itemCount = (int) pdfDoc.getPages().getCount();
            for (int k = 0; k < itemCount; k++) {
                SPPage spPage = pdfDoc.getPages().getPage(k);
                SPAnnotation annotation = spPage.loadAnnotation();
                while (annotation != null) {
                    int atype = (int) annotation.getType();
                    if (atype == ty) {
                        String title = annotation.getTitle();
                        // Only annotations titled with the current user name qualify. When a time
                        // line is set, only those created after it are removed, so older
                        // annotations by the same user stay.
                        if (title.equals(getUserName())) {
                            if (!TextUtils.isEmpty(timeLine)) {
                                boolean isTimeAfterTimeLine = pdfView.isTimeAfterTimeLine(timeLine, annotation.getCreationDate());
                                if (isTimeAfterTimeLine) {
                                    deleteAnnotList.add(annotation);
                                }
                            } else {
                                deleteAnnotList.add(annotation);
                            }
                        }
                    }
                    annotation = annotation.getNext();
                }
            }
            // No page is refreshed after deleting, so callers should call refreshDocument to
            // redraw.
            for (int i = 0; i < deleteAnnotList.size(); i++) {
                deleteAnnotList.get(i).delete();
            }
        } else if (mDocType == SPView.DocType.OFD) {
            // For OFD every annotation on every page is deleted, whoever wrote it, and the
            // document is marked modified.
            ArrayList<KgOfdAnnotation> deleteAnnotList = new ArrayList<KgOfdAnnotation>();
            int itemCount = (int) ofdDoc.getPages().getCount();
            for (int k = 0; k < itemCount; k++) {
                KgOfdAnnotation annotation = ofdDoc.getPages().getPage(k).loadAnnotation();
                while (annotation != null) {
                    deleteAnnotList.add(annotation);
                    annotation = annotation.getNext();
                }
            }
            for (int i = 0; i < deleteAnnotList.size(); i++) {
                deleteAnnotList.get(i).deleteAnnot();
                ofdDoc.setModified(true);
            }
        }
    }

    /**
     * 功能：删除文档中所有印章
     */
    public void deleteAllStampAnnot() {
        Log.d("IAppPDFView", "deleteAllStampAnnot(): called");
        if (isReadOnly) {
            return;
        }
        if (mDocType == SPView.DocType.PDF) {
            // Removes stamps of every author, unlike deleteAllAnnotations, which keeps to the
            // current user; pages are not refreshed afterwards.
            int ty = SPAnnotSubtype.SP_ANNOT_STAMP.ordinal();
            ArrayList<SPAnnotation> deleteAnnotList = new ArrayList<SPAnnotation>();
            int itemCount = (int) pdfDoc.getPages().getCount();
            for (int k = 0; k < itemCount; k++) {
                SPPage spPage = pdfDoc.getPages().getPage(k);
                SPAnnotation annotation = spPage.loadAnnotation();
                while (annotation != null) {
                    int atype = (int) annotation.getType();
                    if (atype == ty) {
                        deleteAnnotList.add(annotation);
                    }
                    annotation = annotation.getNext();
                }
            }
            for (int i = 0; i < deleteAnnotList.size(); i++) {
                deleteAnnotList.get(i).delete();
            }
        }
    }

    /**
     * 功能：通过annotID删除指定的批注
     *
     * @param annotID
     */
    public void deleteAnnotWithId(String annotID) {
        Log.d("IAppPDFView", "deleteAnnotWithId(): called");
        if (isReadOnly) {
            return;
        }
        if (mDocType == SPView.DocType.PDF) {
            ArrayList<SPAnnotation> deleteAnnotList = new ArrayList<SPAnnotation>();
            int itemCount = (int) pdfDoc.getPages().getCount();
            for (int k = 0; k < itemCount; k++) {
                SPPage spPage = pdfDoc.getPages().getPage(k);
                SPAnnotation annotation = spPage.loadAnnotation();
                while (annotation != null) {
                    String AnnotID = annotation.getAnnotID();
                    // Empty IDs never match, so annotations without an ID are kept; every
                    // annotation carrying the ID, on any page, is removed.
                    if (!TextUtils.isEmpty(AnnotID) && AnnotID.equals(annotID)) {
                        deleteAnnotList.add(annotation);
                    }
                    annotation = annotation.getNext();
                }
            }
            for (int i = 0; i < deleteAnnotList.size(); i++) {
                deleteAnnotList.get(i).delete();
            }
        }
    }

    /**
     * 功能：通过UniqueName删除指定的批注
     *
     * @param uniquename
     */
    public void deleteAnnotWithUniqueName(String uniquename) {
        Log.d("IAppPDFView", "deleteAnnotWithUniqueName(): called");
        if (isReadOnly) {
            return;
        }
        if (mDocType == SPView.DocType.PDF) {
            ArrayList<SPAnnotation> deleteAnnotList = new ArrayList<SPAnnotation>();
            int itemCount = (int) pdfDoc.getPages().getCount();
            for (int k = 0; k < itemCount; k++) {
                SPPage spPage = pdfDoc.getPages().getPage(k);
                SPAnnotation annotation = spPage.loadAnnotation();
                while (annotation != null) {
                    String UniqueName = annotation.getUniqueName();
                    // Every annotation on any page whose unique name equals the argument is
                    // removed, not just the first one found.
                    if (UniqueName.equals(uniquename)) {
                        deleteAnnotList.add(annotation);
                    }
                    annotation = annotation.getNext();
                }
            }
            for (int i = 0; i < deleteAnnotList.size(); i++) {
                deleteAnnotList.get(i).delete();
            }
        }
    }

    /**
     * 功能：关闭区域手写视图
     */
    public void closeAreaHandwrite() {
        Log.d("IAppPDFView", "closeAreaHandwrite(): called");
        if (isReadOnly) {
            return;
        }
        if (areaHandwriteView != null) {
            rootLayout.removeView(areaHandwriteView);
            areaHandwriteView = null;
        }
    }

    public void doSaveFreeTextAnnot(Annotation annotation, final float x, final float y) {
        Log.d("IAppPDFView", "doSaveFreeTextAnnot(): called");
        if (isReadOnly) {
            return;
        }
        if (mDocType == SPView.DocType.PDF) {
            // x and y are view coordinates; -1 means the point lies on no page and nothing is
            // added.
            final int page = pdfView.pageIndexFromPoint(x, y);
            if (page == -1)
                return;
            SPPage spPage = pdfDoc.getPages().getPage(page);
            SPAnnotation annot = spPage.addAnnotation(SPAnnotSubtype.SP_ANNOT_FREE_TEXT);
            if (annot == null)
                return;
            annot.setTitle(annotation.getAuthorName());
            annot.setCreationDate(annotation.getCurDateTime());
            annot.setContents(annotation.getAnnoContent());
            PointF p = new PointF(x, y);
            pdfView.coordinateViewToUser(page, p);
            float left = p.x;
            float top = p.y;
            // The rectangle starts as 12 by 12 user units at the converted point; the line feed
            // setting and updateAppearance then build the visible text from it.
            float bottom = top + 12;
            float right = left + 12;
            float rect[] = new float[]{left, top, right, bottom};
            annot.setRect(rect);
            int color = annotation.getAnnotFontColor();
            // The ARGB color is split into red, green and blue in 0..1 and alpha is dropped, e.g.
            // 0xFFFF8000 gives 1.0, about 0.5 and 0.
            annot.setFontColor(android.graphics.Color.red(color) / 255.0f, android.graphics.Color.green(color) / 255.0f, android.graphics.Color.blue(color) / 255.0f);
            annot.setFontSize(annotation.getAnnotFontSize());
            annot.setRotation(spPage.getRotation());
            annot.setBorderWidth(0.0f);
            annot.setFreeTextLineFeed(1);
            annot.setAnnotID(null);
            if (!TextUtils.isEmpty(annotation.getUniqueName())) {
                annot.setUniqueName(annotation.getUniqueName());
            } else {
                // Without its own unique name the annotation takes the viewer-wide mUniqueName.
                annot.setUniqueName(SPReaderViews.mUniqueName);
            }
            annot.updateAppearance();
            // The page is freed once the annotation is complete, before the page and view are
            // refreshed.
            spPage.free();
            pdfDoc.refreshPage(page, false);
            pdfView.refresh(page);

        } else if (mDocType == SPView.DocType.OFD) {
            // OFD converts the point to page coordinates instead of user space and adds the text
            // through addFreeTextAnnotation.
            final int page = pdfView.pageIndexFromPoint(x, y);
            if (page == -1)
                return;
            PointF p = new PointF(x, y);
            pdfView.coordinateViewToPage(page, p);
            float px = p.x;
            float py = p.y;

            Log.d("IAppPDFView", "doSaveFreeTextAnnot: flag3");
            // 字号（磅）换算为像素（96dpi）
            float fontSize = annotation.getAnnotFontSize()/(float)72*96;
            // The text starts 10 units left of the point and one font height above it; e.g. size
            // 12 converts to 16 pixels, so y moves up by 16.
            addFreeTextAnnotation(page, px-10, py - fontSize, annotation.getAnnoContent(), annotation.getAuthorName(), annotation.getCurDateTime(), annotation.getAnnotFontSize(), annotation.getAnnotFontColor(), true);

        }
    }

    public Object doSaveFreeTextAnnotNotFree(Annotation annotation, final float x, final float y) {
        // Same as the PDF branch of doSaveFreeTextAnnot, except that the text leaves edit state,
        // the page is refreshed with refreshPageNotFree and never freed, and the new annotation is
        // returned so the caller can keep working with it. null comes back for read-only, a point
        // on no page, a failed add or OFD.
        Log.d("IAppPDFView", "doSaveFreeTextAnnot(): called");
        if (isReadOnly) {
            return null;
        }
        if (mDocType == SPView.DocType.PDF) {
            final int page = pdfView.pageIndexFromPoint(x, y);
            if (page == -1)
                return null;
            SPPage spPage = pdfDoc.getPages().getPage(page);
            SPAnnotation annot = spPage.addAnnotation(SPAnnotSubtype.SP_ANNOT_FREE_TEXT);
            if (annot == null)
                return null;
            annot.setTitle(annotation.getAuthorName());
            annot.setCreationDate(annotation.getCurDateTime());
            annot.setContents(annotation.getAnnoContent());
            annot.setEditTextStatus(false);
            PointF p = new PointF(x, y);
            pdfView.coordinateViewToUser(page, p);
            float left = p.x;
            float top = p.y;
            float bottom = top + 12;
            float right = left + 12;
            float rect[] = new float[]{left, top, right, bottom};
            annot.setRect(rect);
            int color = annotation.getAnnotFontColor();
            annot.setFontColor(android.graphics.Color.red(color) / 255.0f, android.graphics.Color.green(color) / 255.0f, android.graphics.Color.blue(color) / 255.0f);
            annot.setFontSize(annotation.getAnnotFontSize());
            annot.setRotation(spPage.getRotation());
            annot.setBorderWidth(0.0f);
            if (!TextUtils.isEmpty(annotation.getUniqueName())) {
                annot.setUniqueName(annotation.getUniqueName());
            } else {
                annot.setUniqueName(SPReaderViews.mUniqueName);
            }
            annot.setFreeTextLineFeed(1);
            annot.setAnnotID(null);
            annot.updateAppearance();
            pdfDoc.refreshPageNotFree(page, false);
            pdfView.refresh(page);
            return annot;
        } else if (mDocType == SPView.DocType.OFD) {
            ToastUtils.showToast(mContext, "暂不支持ofd文档插入打字机注释功能。");
        }
        return null;
    }
    /**
     * The handwriting panel added by openHandWriteAnnotation. The save paths clear its strokes,
     * remove it from rootLayout and set this back to null.
     */
    private View anchorView;

	/**
	 * 保存手写信息（同步）
	 */
	public void doSaveHandwriteInfoSync(boolean isRefresh, boolean isPng, PDFHandWriteView handWriteView) {	
		Log.d("IAppPDFView", "doSaveHandwriteInfoSync(): called");
		if(isReadOnly) {
			return;
		}
		
		//非手写及连续批注模式，或笔型不为0时，以图片形式保存
		if((!isHandwriting && !isContinuousMode) || handWriteView.getPenType() != 0){
			// Runs on the calling thread without a progress dialog; page -1 lets the target page
			// be found from the strokes' top-left corner.
			insertHandwriteAsImage(isRefresh,handWriteView,null,-1);
		} else {
			if(mDocType == DocType.PDF) {
				addVectorStamp(isRefresh,handWriteView, null, -1);
			} else if(mDocType == DocType.OFD) {
				//ofd暂不支持保存手写矢量图
				ToastUtils.showToast(mContext, "暂不支持ofd文档插入矢量批注功能。");
			}
		}
		// The save has already finished here, so the panel is closed and the listener told at
		// once, whereas doSaveHandwriteInfo leaves that to its tasks.
		if(anchorView != null) {
			handWriteView.doClearHandwriteInfo();
			rootLayout.removeView(anchorView);
			anchorView = null;
		}
		handwriteInfoPageIndex = -1;

		if (mOnHandwritingSavedListener != null) {
			mOnHandwritingSavedListener.onHandwritingSaved(null);
		}
	}
	/**
	 * 保存手写信息
	 * @param isRefresh 刷新标记
	 * @param isPng 是否保存为png图片
	 */
	public void doSaveHandwriteInfo(boolean isRefresh, boolean isPng, PDFHandWriteView handWriteView) {	
		Log.d("IAppPDFView", "doSaveHandwriteInfo(): called");
		if(isReadOnly) {
			return;
		}

		//非手写及连续批注模式，或笔型不为0时，以图片形式保存
		if((!isHandwriting && !isContinuousMode) || handWriteView.getPenType() != 0){
			// Both branches end in an image annotation written by insertHandwriteAsImage: this one
			// through saveHandwriteAsync, the PDF one through saveHandwriteInfo, which first
			// checks canSave. Each closes the panel and notifies the listener once the save
			// finishes.
			saveHandwriteAsync(isRefresh, isPng, handWriteView, null, -1);
		} else {
			if(mDocType == DocType.PDF) {
				saveHandwriteInfo(isRefresh,handWriteView,null,-1);
			} else if(mDocType == DocType.OFD) {
				//ofd暂不支持保存手写矢量图
				ToastUtils.showToast(mContext, "暂不支持ofd文档插入矢量批注功能。");
			}
		}
	}

	// 保存区域手写信息
	public void doSaveHandwriting() {
		Log.d("IAppPDFView", "doSaveHandwriting(): called");
		if(isReadOnly) {
			return;
		}
		
		// Handwriting input is switched off before saving starts.
		pdfView.setHandwritingStatus(false);
		
    	// Outside handwriting and continuous mode only a toast is shown and nothing is saved.
    	if(!isHandwriting && !isContinuousMode){
			//此任务未被执行
			new AsyncTask<Activity, Void, SparseArray<SPHandwritingImageInfo>>() {
				public ProgressDialog progressDialog;
				public JSONArray jsonArray = new JSONArray();

				@Override
				public void onPostExecute(SparseArray<SPHandwritingImageInfo> result) {
					super.onPostExecute(result);
					progressDialog.dismiss();
					//刷新缩略图
					for(int i=0;i<result.size();i++){
						pdfView.refresh(result.keyAt(i));
					}

					if (mOnHandwritingSavedListener != null) {
						mOnHandwritingSavedListener.onHandwritingSaved(null);
					}
				}

				@Override
				public void onPreExecute() {
					super.onPreExecute();
					progressDialog = ProgressDialog.show(mContext, "", "正在保存...");
				}

				@Override
				public SparseArray<SPHandwritingImageInfo> doInBackground(Activity... params) {
					return null;
				}
			};
			ToastUtils.showToast(mContext, "暂不支持通用版手笔分离的图片方式保存！");
    	}else{
			// In those modes the strokes held by the page view are saved in the background: PDF as
			// annotations with a fresh unique name from buildAnnotationInfo, OFD as vector data,
			// and the strokes are then cleared without a redraw.
			new AsyncTask<Activity, Void, ArrayList<Integer>>() {
				public ProgressDialog progressDialog;

				@Override
				public ArrayList<Integer> doInBackground(Activity... params) {
					ArrayList<Integer> indexes = null;
					if(mDocType == DocType.PDF) {
						//保存区域手写批注
						String tempUniqueName = buildAnnotationInfo("Stamp", mUserName, "", null);
						indexes = pdfView.saveHandwriting(getUserName(), mUniqueName, tempUniqueName);
					} else if(mDocType == DocType.OFD) {
						indexes = pdfView.saveHandwritingVector(getUserName());
					}

					pdfView.clearHandwriting(false);
					return indexes;
				}

				@Override
				public void onPreExecute() {
					super.onPreExecute();
					progressDialog = ProgressDialog.show(mContext, "", "正在保存...");
				}

				@Override
				public void onPostExecute(ArrayList<Integer> result) {
					super.onPostExecute(result);
					progressDialog.dismiss();
					//刷新缩略图
					refreshDocument();
					if (mOnHandwritingSavedListener != null) {
						mOnHandwritingSavedListener.onHandwritingSaved(null);
					}
				}
			}.execute(new Activity[0]);
    	}
	}

	//提交定制公章签章请求(gb)
	public void doSaveGBKGSeal(final String sealImagePath,final float width,final float height, final float left,final float top, final int pageIndex, final SignatureInfo signatureInfo,ConnectStampSystemUtil util) throws IOException, NoSuchAlgorithmException, JSONException {
		// Throws RuntimeException when signatureInfo is null, pageIndex is outside the document or
		// the seal version is not "4", besides the declared checked exceptions; nothing is written
		// in those cases, so callers must catch both kinds.
		if (isReadOnly) {
			return;
		}
		if (signatureInfo == null){
			throw new RuntimeException("印章信息为空！");
		}
		if(pageIndex >= 0 && pageIndex <= pdfDoc.getPages().getCount() - 1) {
			// Validates the seal data before any signing or writing happens.
			signatureInfo.checkOFDSealData();
			String sealVersion = signatureInfo.getSealVersion();
			// The document hash is computed once and used both as the text that is signed and,
			// through buildSealInfo, as the strMd5 entry of the seal info.
			String hash = SignatureUtil.getInstance().getKGHash(pdfDoc);
			//公章
			if(sealVersion.equals("4")){
				// The GB stamp utility signs the 32-byte SM3 digest of the hash string's bytes and
				// returns Base64 text.
				byte[] kghashEnds = hash.getBytes();
				SM3Digest sm3 = new SM3Digest();
				sm3.update(kghashEnds, 0, kghashEnds.length);
				byte[] sm3Result = new byte[sm3.getDigestSize()];
				sm3.doFinal(sm3Result, 0);
				String signatureBase64 = util.textSign(sm3Result).getGbSignature();
				Log.i("IAppPDFView", "====doSaveGBKGSeal GB signatureBase64:"+signatureBase64);
				KGBase64 kgBase64 = new KGBase64();
				byte[] gbsignResultde =  kgBase64.decode(signatureBase64);
				// The reply decodes to an ASN.1 sequence whose second element is an octet string
				// holding a certificate. Parsing it as X.509 throws on a malformed certificate
				// before anything is written, and checkCertIsInList then checks it against the
				// seal's list.
				ASN1Sequence asn2 = ASN1Sequence.getInstance(gbsignResultde);
				DEROctetString derObj = (DEROctetString)asn2.getObjectAt(1);
				byte[] signeddata =  derObj.getOctets();
				org.kg.bouncycastle.asn1.ASN1InputStream datIn = new org.kg.bouncycastle.asn1.ASN1InputStream(signeddata);
				ASN1Sequence seq = (ASN1Sequence) datIn.readObject();
				X509CertificateStructure x509 = new X509CertificateStructure(seq);
				datIn.close();
				signatureInfo.checkCertIsInList(signeddata);
				// PEM证书
				String certPem = "-----BEGIN CERTIFICATE-----\n"
						+ Base64.encodeToString(signeddata, Base64.NO_WRAP)
						+ "\n-----END CERTIFICATE-----\n";
				byte[] derCertData = null;
				byte[] sealData = null;
				try {
					derCertData = certPem.getBytes("UTF-16LE"); // pdf要求文件头文件尾
					sealData = signatureBase64.getBytes("UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				SignSeal signSeal = SignatureUtil.getInstance().getSignSeal();
				// SINGLE writes one seal annotation on pageIndex; QFZ splits the image across
				// every page through embedSealImage, where only top is used for placement.
				if(signSeal == SignSeal.SINGLE) {// 单页签章
					float[] sealRect = new float[] { left, top, left + width,top + height };
					String uniqueName = new File(sealImagePath).getName();
					// The seal index is the number of seal annotations already in the document, so
					// the first seal gets 0.
					String sealInfo = buildSealInfo(signatureInfo,hash,System.currentTimeMillis(),countSealAnnotations(pdfDoc));
					SPPage page = pdfDoc.getPages().getPage(pageIndex);
					SPAnnotation annot = page
							.addAnnotation(SPAnnotSubtype.SP_ANNOT_UNKNOWN);
					annot.setRotation(page.getRotation());
					annot.setRect(sealRect);
					annot.setUniqueName(uniqueName);
					annot.setTitle(mUserName);
					
					// 设置图片外观数据
					annot.setBlendMode("Multiply");
					// 将图片外观数据显示到注解上
					annot.setImageAppearance(SPAnnotation.Appearance_Type.STANDARD,Image_Type.JPEG, sealImagePath);
					
					// The seal tag and GB type are set before insertKGSeal stores the seal info,
					// the PEM certificate and the Base64 signature, both as UTF-16LE bytes.
					annot.setKGSealTag();
					annot.setESType("GB");
					annot.insertKGSeal(sealInfo, derCertData, sealData, "");
					pdfDoc.refreshPage(pageIndex, false);
				} else if(signSeal == SignSeal.QFZ) {// 整页骑缝章
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(sealImagePath);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// The image is decoded from the file and the stream closed, and the bitmap
					// then goes to embedSealImage.
					Bitmap bm = BitmapFactory.decodeStream(fis);
					if (fis != null) {
						fis.close();
					}
					embedSealImage(bm,top,derCertData,sealData,hash,sealImagePath,signatureInfo,"GB");
				}
			}else{
				throw new RuntimeException("印章版本号有误！");
			}
		} else {
			throw new RuntimeException("页码错误！");
		}
	}

	//给pdf文件加签名(gb)
	public void doSaveGBSealForPDF(float left,float top,float width,float height,int pageIndex, String signImagePath,String location,SignatureInfo signatureInfo,ConnectStampSystemUtil util) throws Exception {
		// Stores sign type, stamp utility, seal data and signature info in SignatureUtil, creates
		// a signature field and lets signSaveSM2 sign. The result is read back from SignatureUtil,
		// where pdfSignature's PDFGB branch writes it, checked, and merged into the signature.
		if(isReadOnly)
			return;
		if (signatureInfo == null){
			throw new RuntimeException("印章信息为空！");
		}
		signatureInfo.checkOFDSealData();
		// The rectangle spans from the lower-left corner by the given size in page user space,
		// e.g. left 100, top 200, width 80, height 40 give [100, 200, 180, 240].
		float[] sealRect = new float[] {left, top, left + width, top + height };
		//设置签章类型
		SignatureUtil.getInstance().setSignType(SignatureUtil.SignType.PDFGB);
		//设置签章操作对象
		SignatureUtil.getInstance().setGBConnectStampUtil(util);
		//设置印章数据
		SignatureUtil.getInstance().setSealData(signatureInfo.getOFDSealData());
		//设置印章信息
		SignatureUtil.getInstance().setSignatureInfo(signatureInfo);
		
		SPFields fields = pdfDoc.getFields();
		SPField pdfField = fields.createFormField(SPFields.FieldType.SIGNATURE);
		// Names continue the signature count, e.g. two existing signatures make the new field
		// "Signature3".
		long num = fields.getSignatureCount();
		pdfField.setName("Signature" + (num + 1));
		pdfField.setISP(ISPUtils.getISPProperty( mContext,pdfDoc,signatureInfo));
		SPAnnotation annot = pdfDoc.getPages().getPage(pageIndex).addField(pdfField);
		annot.setTitle(getUserName());
		annot.setRect(sealRect);
		
		// Multiply blending lets the page content show through the white parts of the image.
		annot.setBlendMode("Multiply");
		annot.setImageAppearance(SPAnnotation.Appearance_Type.SIG, Image_Type.JPEG, signImagePath);
		SPSignature sps = pdfField.createSignature();
		if(sps != null) {
			if(!TextUtils.isEmpty(location)){
				sps.setLocation(location);
			}
			 sps.setGMFilter();
			 annot.isShwoRedCross(signImagePath, showRedCross);
			 sps.signSaveSM2();
			 //后续操作
			 byte[] gbsignResultDat = SignatureUtil.getInstance().getGMSignatureData();
			 // Null means signing failed; otherwise the second element of the result holds the
			 // certificate, which is parsed and checked against the seal before merging.
			 if(gbsignResultDat != null){
				 ASN1Sequence asn2 = ASN1Sequence.getInstance(gbsignResultDat);
				 DEROctetString derObj = (DEROctetString)asn2.getObjectAt(1);
				 byte [] newSigData =  derObj.getOctets();
				 org.kg.bouncycastle.asn1.ASN1InputStream datIn = new org.kg.bouncycastle.asn1.ASN1InputStream(newSigData);
				 ASN1Sequence seq = (ASN1Sequence) datIn.readObject();
				 X509CertificateStructure x509 = new X509CertificateStructure(seq);
				 signatureInfo.checkCertIsInList(newSigData);
				// mergeSignature returns 0 on success; the outcome is only logged, and the page is
				// refreshed either way.
				boolean signSucc = sps.mergeSignature(gbsignResultDat) == 0;
				Log.i("IAppPDFView", "====doSaveGBSealForPDF success:"+signSucc);
			 }else{
				 //签名失败 则删除域和注解
				pdfField.delete();
				annot.delete();
			    // The field and annotation are removed before throwing, so no unsigned signature
			    // field is left in the document.
			    throw new RuntimeException("签名时发生错误！");
			 }
			 sps.free();
		}
		pdfDoc.refreshPage(pageIndex, false);
	}

	//提交定制公章签章请求
	public void doSaveGMKGSeal(final String sealImagePath, final float width, final float height, final float left, final float top, final int pageIndex, final SignatureInfo signatureInfo,String signurl) throws IOException {
		// Works like doSaveGBKGSeal but signs through the signing server at signurl, and seal
		// versions other than "4" are accepted too.
		if (isReadOnly) {
			return;
		}
		if (signatureInfo == null){
			throw new RuntimeException("印章信息为空！");
		}
		if(pageIndex >= 0 && pageIndex <= pdfDoc.getPages().getCount() - 1) {
			signatureInfo.checkOFDSealData();
			String sealVersion = signatureInfo.getSealVersion();
			String hash = SignatureUtil.getInstance().getKGHash(pdfDoc);
			// certificateInfo keeps the server's Base64 certificate text and signatureData the
			// text stored as the seal's signature; both must be non-empty for the PEM and UTF-16LE
			// forms to be built below.
			String certificateInfo = null;
			String signatureData = null;
			if(sealVersion.equals("4")){
				byte[] sealData =  signatureInfo.getOFDSealData();
				ByteArrayInputStream previewInfoInputStream = new ByteArrayInputStream(sealData);
				byte[] kghashEnds = hash.getBytes();
				SM3Digest sm3 = new SM3Digest();
				sm3.update(kghashEnds, 0, kghashEnds.length);
				byte[] sm3Result = new byte[sm3.getDigestSize()];
				sm3.doFinal(sm3Result, 0);
				
				SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss'Z'");
				Date date = new Date();
				String timestamp =sdf.format(date);

				// Version 4 packs the SM3 digest of the hash with the seal data and a timestamp,
				// has the server sign it, checks the returned certificate and Base64-encodes the
				// final package without line breaks.
				Asn1EncodingFile rawASN1Data = new Asn1EncodingFile(previewInfoInputStream,sm3Result,"hash",timestamp);
				
				byte[] pkcs7Data = rawASN1Data.getToSignDataV4();
				CertificateInfo info = SignatureServer.sign(signatureInfo.getKeySN(),signurl,signatureInfo.getSignSN(), pkcs7Data);
				String signatureBase64 = info.getSignResult();
				certificateInfo = info.getCertContext();
				Log.i("IAppPDFView", "====doSaveGMKGSeal certContext:"+info.getCertContext());
				Log.i("IAppPDFView", "====doSaveGMKGSeal signResult:"+signatureBase64);
				byte[] signatureDatas = Base64.decode(signatureBase64, Base64.DEFAULT);
				byte[] signeddata = Base64.decode(certificateInfo, Base64.DEFAULT);
				org.kg.bouncycastle.asn1.ASN1InputStream datIn = new org.kg.bouncycastle.asn1.ASN1InputStream(signeddata);
				ASN1Sequence seq = (ASN1Sequence) datIn.readObject();
				X509CertificateStructure x509 = new X509CertificateStructure(seq);
				signatureInfo.checkCertIsInList(signeddata);

				Asn1EncodingFile file = new Asn1EncodingFile(pkcs7Data, signeddata, signatureDatas);
				byte[] signData = file.getDatFileDataV4();
				certificateInfo = info.getCertContext();
				signatureData = Base64.encodeToString(signData, Base64.NO_WRAP);

			}else{
				// Other versions send the hash string's bytes directly, and spellSignadata
				// combines the certificate text with the decoded signature.
				CertificateInfo info = SignatureServer.sign(signatureInfo.getKeySN(),signurl,signatureInfo.getSignSN(), hash.getBytes());
				certificateInfo = info.getCertContext();
				byte[] certificata = Base64.decode(info.getSignResult(), Base64.DEFAULT);
				byte[] signatureBytes = SignatureUtil.getInstance().spellSignadata(certificateInfo, certificata);
				signatureData = new String(signatureBytes);
			}
			// PEM证书
			String certPem = null;
			byte[] derCertData = null;
			byte[] pdfSealData = null;
			// If either value is empty, derCertData and pdfSealData stay null and the seal is
			// written without them.
			if(certificateInfo != null && certificateInfo.length() != 0 && signatureData != null && signatureData.length() != 0) {
				certPem = "-----BEGIN CERTIFICATE-----\n" 
				+ certificateInfo + '\n' + "-----END CERTIFICATE-----\n";
				try {
					derCertData = certPem.getBytes("UTF-16LE"); // pdf要求文件头文件尾
					pdfSealData = signatureData.getBytes("UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			SignSeal signSeal = SignatureUtil.getInstance().getSignSeal();
			if(signSeal == SignSeal.SINGLE) {// 单页签章
				float[] sealRect = new float[] { left, top, left + width, top + height };
				String uniqueName = new File(sealImagePath).getName();
				String sealInfo = buildSealInfo(signatureInfo,hash,System.currentTimeMillis(),countSealAnnotations(pdfDoc));
				SPPage page = pdfDoc.getPages().getPage(pageIndex);
				SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_UNKNOWN);
				annot.setRotation(page.getRotation());
				annot.setRect(sealRect);
				annot.setUniqueName(uniqueName);
				annot.setTitle(mUserName);
				
				// 设置图片外观数据
				annot.setBlendMode("Multiply");
				// 将图片外观数据显示到注解上
				annot.setImageAppearance(SPAnnotation.Appearance_Type.STANDARD,Image_Type.JPEG, sealImagePath);
				
				annot.setKGSealTag();
				// Only version 4 gets an ES type; other versions leave it unset.
				if(sealVersion.equals("4")){
					annot.setESType("GMV4");
				}
				annot.insertKGSeal(sealInfo, derCertData, pdfSealData, "");
				pdfDoc.refreshPage(pageIndex, false);
			} else if(signSeal == SignSeal.QFZ) {// 整页骑缝章
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(sealImagePath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				String status = null;
				// status stays null for other versions, and addSealAnnotation then skips setting
				// the ES type.
				if(sealVersion.equals("4")){
					status="GMV4";
				}
				Bitmap bm = BitmapFactory.decodeStream(fis);
				if (fis != null) {
					fis.close();
				}
				embedSealImage(bm,top,derCertData,pdfSealData,hash,sealImagePath,signatureInfo,status);
			}
		} else {
			throw new RuntimeException("页码错误！");
		}
	}

	//给pdf文件加签名
	public void doSaveGMSealForPDF(float left,float top,float width,float height,int pageIndex, String signImagePath,String location,SignatureInfo signatureInfo,byte[] certDAT,String certURL) throws Exception {
		// The caller supplies certificate bytes and the server URL. The certificate is parsed and
		// checked against the seal before SignatureUtil is set up, so a bad one throws before any
		// field exists.
		if(isReadOnly)
			return;
		if (signatureInfo == null){
			throw new RuntimeException("印章信息为空！");
		}
		signatureInfo.checkOFDSealData();
		
		ASN1InputStream datIn = new ASN1InputStream(certDAT);
		ASN1Sequence seq = (ASN1Sequence) datIn.readObject();
		X509CertificateStructure x509 = new X509CertificateStructure(seq);
		signatureInfo.checkCertIsInList(certDAT);

		float[] sealRect = new float[] { left, top, left + width, top + height };

		//设置签章类型
		SignatureUtil.getInstance().setSignType(SignType.PDFGM);
		//设置印章数据
		SignatureUtil.getInstance().setSealData(signatureInfo.getOFDSealData());
		//设置证书数据
		SignatureUtil.getInstance().setGMCertData(certDAT);
		//设置签名信息
		SignatureUtil.getInstance().setSignatureInfo(signatureInfo);
		//设置服务器地址
		SignatureUtil.getInstance().setServerUrl(certURL);
		// data left from an earlier signing is never merged into this one
		SignatureUtil.getInstance().setGMSignatureData(null);
		
		SPFields fields = pdfDoc.getFields();
		SPField pdfField = fields.createFormField(SPFields.FieldType.SIGNATURE);
		long num = fields.getSignatureCount();
		pdfField.setName("Signature" + (num + 1));

		pdfField.setISP(ISPUtils.getISPProperty( mContext,pdfDoc,signatureInfo));
		
		SPAnnotation annot = pdfDoc.getPages().getPage(pageIndex).addField(pdfField);
		annot.setTitle(getUserName());
		annot.setRect(sealRect);
		
		annot.setBlendMode("Multiply");
		annot.setImageAppearance(SPAnnotation.Appearance_Type.SIG, Image_Type.JPEG, signImagePath);
		SPSignature sps = pdfField.createSignature();

		if(sps != null) {
			
			// 设置国密过滤器
			sps.setGMFilter();
			
			annot.isShwoRedCross(signImagePath, showRedCross);
			
			// 签名设置详情
			String name = x509.getSubject().toString();
			sps.setName(name);// 图章名称
			if(!TextUtils.isEmpty(location)){
				sps.setLocation(location); // 设置签名位置
			}
			sps.signSaveSM2();
			
			byte[] gbsignResultDat = SignatureUtil.getInstance().getGMSignatureData();
			if(gbsignResultDat == null){
				//签名失败 则删除域和注解
				pdfField.delete();
				annot.delete();
				throw new RuntimeException("签名时发生错误！");
			}
			// mergeSignature returns 0 on success; the outcome is only logged and the page
			// refreshed either way.
			boolean signSucces = sps.mergeSignature(gbsignResultDat) == 0;
			Log.i("IAppPDFView", "====testDoSaveGMSealForPDF success:"+signSucces);
			
			sps.free();
		}

		pdfDoc.refreshPage(pageIndex, false);
	}

    /**
     * 功能:保存KG印章
     *
     * @param cert 证书数据
     * @param signdata 签名数据, p1 格式
     * @param hash 原文数据哈希值
     * @param signPath 印章位图路径
     * @param width 印章宽
     * @param height 印章高
     * @param x 印章位置x.
     * @param y 印章位置y.
     * @param pageNo 页码
     * @param info 印章信息
     * @param resultListener 返回结果监听
     */
    public void doSaveKGSeal(final String cert, final String signdata, final String hash,
                             final String signPath, final float width, final float height,
                             final float x, final float y, final int pageNo,
                             final SignatureInfo info,
                             final OnInsertKGSealCompleteListener resultListener)
    {
        // Writes a seal from a ready-made signature in the background. The listener gets true with
        // 0, or false with 3001 when pageNo is out of range or 3004 when converting a given
        // certificate throws.
        Log.d("IAppPDFView", "doSaveKGSeal(): called");
        if (isReadOnly)
            return;
        new AsyncTask<Void, Void, Integer>() {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(IAppPDFView.kgSealDialogContext(IAppPDFView.this),
                        "", "正在插入电子签章...");
            }

            @Override
            protected Integer doInBackground(Void... params) {

                // pageNo is zero-based and must lie in 0..pageCount-1.
                if (pageNo < 0 || pageNo > IAppPDFView.kgSealPageCountDocument(IAppPDFView.this).getPages().getCount()-1)
                    return 3001;

                byte[] certData = null;
                byte[] signData = null;

                try {
                    // If parsing returns null, or no certificate was given, certData and signData
                    // stay null and are passed on to insertKGSeal as null.
                    Map<String, String> certAndSignData = SignatureUtil.getInstance().parseP1ToP7(cert, signdata, hash);
                    if (certAndSignData != null) {
                        String certStr = "-----BEGIN CERTIFICATE-----\n"
                                + certAndSignData.get("cert") + "\n"
                                + "-----END CERTIFICATE-----\n";
                        certData = certStr.getBytes("UTF-16LE");
                        signData = certAndSignData.get("sign").getBytes("UTF-16LE");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A certificate or signature that cannot be converted ends the task with code
                    // 3004 (SEAL_ERROR_EXCEPTION), and nothing is written.
                    if (!TextUtils.isEmpty(cert))
                        return 3004;
                }

                float[] rect = {x, y, x + width, y + height};
                String uniquename = new File(signPath).getName();
                long datetime = System.currentTimeMillis();
                // The seal index is the number of seal annotations already present, so the first
                // seal gets 0.
                String sealinfo = buildSealInfo(IAppPDFView.this, info, hash, datetime,
                        countSealAnnotations(IAppPDFView.this, IAppPDFView.kgSealCountDocument(IAppPDFView.this)));

                SPPage targetPage = IAppPDFView.kgSealPageDocument(IAppPDFView.this).getPages().getPage(pageNo);
                SPAnnotation annot = targetPage.addAnnotation(SPAnnotSubtype.SP_ANNOT_UNKNOWN);
                annot.setRotation(targetPage.getRotation());
                annot.setRect(rect);
                annot.setUniqueName(uniquename);
                annot.setTitle(SPReaderViews.mUserName);
                annot.setBlendMode("Multiply");
                annot.setImageAppearance(SPAnnotation.Appearance_Type.STANDARD, SPAnnotation.Image_Type.JPEG, signPath);
                annot.setKGSealTag();
                // The seal data goes in after the appearance and tag are set; certData and
                // signData may still be null here.
                annot.insertKGSeal(sealinfo, certData, signData, "");

                IAppPDFView.kgSealRefreshDocument(IAppPDFView.this).refreshPage(pageNo, false);

                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                boolean isSuccess = false;

                if (result == 0) {
                    isSuccess = true;
                    // Only the sealed page is redrawn, and only on success.
                    IAppPDFView.kgSealRefreshView(IAppPDFView.this).refresh(pageNo);
                }

                if (resultListener != null)
                    resultListener.onResult(isSuccess, result);
            }

        }.execute();
    }

    /**
     * 功能: 保存KG连续签名
     *
     * @param cert 证书
     * @param signdata 签名数据
     * @param hash 原文数据哈希值
     * @param signPath 签名位图路径
     * @param rects 签名位置, 每个签名页一个
     * @param startPage 开始页码, 从1开始
     * @param endPage 结束页码.
     * @param info 印章信息
     * @param resultListener 返回结果监听
     */
    public void doSaveKGSeriesSeal(final String cert, final String signdata, final String hash,
                                   final String signPath, final RectF[] rects,
                                   final int startPage, final int endPage, final SignatureInfo info,
                                   final OnInsertKGSealCompleteListener resultListener)
    {
        // Writes the same seal on every page from startPage to endPage, one-based and inclusive,
        // all under one seal ID so they form one series. The listener gets 0 on success, 3001 for
        // a bad range, 3002 for null rects and 3003 when the rectangle count does not match.
        Log.d("IAppPDFView", "doSaveKGSeriesSeal(): called");
        if (isReadOnly) {
            return;
        }

        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(IAppPDFView.seriesSealDialogContext(IAppPDFView.this), "", "正在插入电子签章...");
            }

            @Override
            protected Integer doInBackground(Void... params) {

                // Fails when startPage is below 1, endPage is past the last page, or the range is
                // reversed.
                if (startPage < 1 || endPage > getPageCount() || startPage > endPage)
                    return 3001;

                if (rects == null)
                    return 3002;

                // There must be exactly one rectangle per page, e.g. pages 2 to 4 need 3.
                if (rects.length != endPage - startPage + 1)
                    return 3003;

                String uniquename = new File(signPath).getName();
                long datetime = System.currentTimeMillis();
                String sealinfo = buildSealInfo(IAppPDFView.this, info, hash, datetime,
                        countSealAnnotations(IAppPDFView.this, IAppPDFView.seriesSealCountDocument(IAppPDFView.this)));
                // The seal ID is the 14-digit timestamp, then six random values in 48..83, each
                // appended as two decimal digits, then "D", giving 27 characters.
                String sealId = DateFormat.format("yyyyMMddHHmmss", datetime).toString();
                for (int i = 0; i < 6; i++) {
                    sealId += new Random().nextInt(36) + 48;
                }
                sealId += "D";

                byte[] cert_data = null;
                byte[] sign_data = null;
                // Certificate and signature are used as given, without the P1 conversion that
                // doSaveKGSeal applies.
                String newcert = "-----BEGIN CERTIFICATE-----\n"
                        + cert + "\n"
                        + "-----END CERTIFICATE-----\n";
                try {
                    cert_data = newcert.getBytes("UTF-16LE");
                    sign_data = signdata.getBytes("UTF-16LE");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // idx is zero-based, so pages 2 to 4 run idx 1 to 3 and read rects[0] to rects[2].
                for (int idx = startPage - 1; idx < endPage; idx++) {
                    // rects only covers the signed page range
                    RectF rect = rects[idx + 1 - startPage];
                    float[] rectf = {rect.left, rect.top, rect.left + rect.width(), rect.top + rect.height()};

                    SPPage targetPage = IAppPDFView.seriesSealPageDocument(IAppPDFView.this).getPages().getPage(idx);
                    SPAnnotation subAnnot = targetPage.addAnnotation(SPAnnotSubtype.SP_ANNOT_UNKNOWN);
                    // Here the seal data is inserted before rotation, rectangle and appearance are
                    // set, the reverse of doSaveKGSeal's order.
                    subAnnot.insertKGSeal(sealinfo, cert_data, sign_data, sealId);
                    subAnnot.setRotation(targetPage.getRotation());
                    subAnnot.setRect(rectf);
                    subAnnot.setUniqueName(uniquename);
                    subAnnot.setTitle(SPReaderViews.mUserName);
                    subAnnot.setBlendMode("Multiply");
                    subAnnot.setImageAppearance(SPAnnotation.Appearance_Type.STANDARD, SPAnnotation.Image_Type.JPEG, signPath);
                    subAnnot.setKGSealTag();

                    IAppPDFView.seriesSealRefreshDocument(IAppPDFView.this).refreshPage(idx, false);
                }

                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                boolean isSuccess = false;

                if (result == 0) {
                    isSuccess = true;
                    for (int idx = startPage - 1; idx < endPage; idx++) {
                        IAppPDFView.seriesSealRefreshView(IAppPDFView.this).refresh(idx);
                    }
                }

                if (resultListener != null)
                    resultListener.onResult(isSuccess, result);
            }
        };

        // Only PDF runs the task; OFD gets a toast and the listener is never called.
        if (mDocType == SPView.DocType.PDF) {
            task.execute();
        } else if (mDocType == SPView.DocType.OFD) {
            ToastUtils.showToast(mContext, "暂不支持ofd文档插入电子签章功能。");
        }
    }

    /**
     * 功能: 保存OFD印章
     *
     * @title 保存OFD印章
     */
    public void doSaveOFDSeal(SignatureInfo signatureInfo, byte[] certdata,
                              int x, int y, int page, String serverUrl)
            throws IOException
    {
        // OFD only: stores sign mode, certificate, signature info and server URL in SignatureUtil,
        // where ofdSignature's OFDMGSYS branch reads them, then calls docSign.
        Log.d("IAppPDFView", "doSaveOFDSeal(): called");
        if (isReadOnly)
            return;
        if (signatureInfo == null)
            throw new RuntimeException("印章信息为空！");

        if (mDocType == SPView.DocType.PDF) {
            ToastUtils.showToast(mContext, "该方法仅支持对ofd文档做电子签章操作。");
            return;
        }

        signatureInfo.checkOFDSealData(); // 校验组合印章箱中的数据加密、签名值是否被篡改
        ASN1InputStream SealDer = new ASN1InputStream(certdata);
        signatureInfo.checkCertIsInList(certdata);// 校验证书是否在印章证书列表中

        SignatureUtil.getInstance().setMode(SignatureUtil.SignMode.OFDMGSYS);
        SignatureUtil.getInstance().setGMCertData(certdata);
        SignatureUtil.getInstance().setSignatureInfo(signatureInfo);
        SignatureUtil.getInstance().setServerUrl(serverUrl);

        byte[] sealData = signatureInfo.getOFDSealData();
        Log.i("IAppPDFView", "====sealData length:" + sealData.length);
        // x, y and page go to docSign unchanged.
        ofdDoc.docSign(sealData, x, y, page);
    }

    /**
     * function:保存骑缝章。
     *
     * @title 保存骑缝章
     */
    public void doSavePerforationDivSeal(final Bitmap sealBitmap, final float scale,
                                         final String certdata, final String signdata,
                                         final String sealDataId, final String serverUrl,
                                         final SignatureInfo info,
                                         final OnInsertKGSealCompleteListener resultListener)
    {
        // Writes a straddle seal: embedSealImage splits the bitmap in two and places the halves
        // along page edges. The listener gets 0 on success, 3007 when the split images are
        // missing, or 3008 for a document with fewer than two pages.
        Log.d("IAppPDFView", "doSavePerforationDivSeal(): called");
        if (isReadOnly)
            return;

        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(IAppPDFView.perforationSealDialogContext(IAppPDFView.this), "", "正在插入电子签章...");
            }

            @Override
            protected Integer doInBackground(Void... params) {

                if (getPageCount() < 2) {
                    Log.e("IAppPDFView", "页数不够，无法盖骑缝章，请在两页以上的文档重试");
                    return 3008;
                }

                byte[] cert_data = null;
                byte[] sign_data = null;

                // Certificate and signature are encoded only when both are given; otherwise null
                // is passed and the seal carries no signature data.
                if (certdata != null && signdata != null) {
                    String newcert = "-----BEGIN CERTIFICATE-----\n"
                            + certdata + "\n"
                            + "-----END CERTIFICATE-----\n";
                    try {
                        cert_data = newcert.getBytes("UTF-16LE");
                        sign_data = signdata.getBytes("UTF-16LE");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // scale is passed as annotH, the y position of every half, while sealDataId fills
                // the hash slot used for strMd5 and serverUrl fills the image path slot.
                return embedSealImage(IAppPDFView.this, sealBitmap, scale,
                        cert_data, sign_data, sealDataId,
                        serverUrl, info, null);
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                boolean isSuccess = false;

                if (result == 0) {
                    isSuccess = true;
                    refreshDocument();
                }

                if (resultListener != null)
                    resultListener.onResult(isSuccess, result);
            }
        };

        if (mDocType == SPView.DocType.PDF) {
            task.execute();
        } else if (mDocType == SPView.DocType.OFD) {
            ToastUtils.showToast(mContext, "暂不支持ofd文档插入电子签章功能。");
        }
    }

    /**
     * 功能: 指定域名保存签名
     *
     * 返回值:无
     *
     * @param mHandWriteView
     * @param title
     */
    public void doSaveSignByFieldName(PDFHandWriteView mHandWriteView, String title) {
        Log.d("IAppPDFView", "doSaveSignByFieldName(): called");
        if (isReadOnly)
            return;
        if (mHandWriteView.isEmpty())// 画板为空
            return;

        if (mDocType == SPView.DocType.PDF) {
            ArrayList<SPField> fieldList = findFieldsByName(title);
            if (fieldList.size() == 0) {
                return;
            }

            // Only the first field with the name is used; its rectangle and page become the
            // target.
            SPField field = fieldList.get(0);
            SPRect spRect = field.getRect();
            int pageNo = field.getPageIndex();

            // Pen type 0 in handwriting or continuous mode stores vectors into the field; any
            // other case stores an image.
            if (isHandwriting || isContinuousMode) {
                if (mHandWriteView.getPenType() == 0) {
                    saveHandwriteAsField(mHandWriteView, spRect, pageNo);
                } else {
                    saveHandwriteImage(mHandWriteView, spRect, pageNo);
                }
            } else {
                saveHandwriteImage(mHandWriteView, spRect, pageNo);
            }

        } else if (mDocType == SPView.DocType.OFD) {
            ToastUtils.showToast(mContext, "暂不支持ofd文档域相关操作。");
        }
    }

    public void doSaveSignature(final String cert, final String signdata, final String signMessageDigest,
                                final String imagePath, final float signaturewidth, final float signatureheight,
                                final float offsetx, final float offsety, final int pageno,
                                final SignatureInfo info, final String serverUrl, final OnInsertKGSealCompleteListener resultListener)
    {
        Log.d("IAppPDFView", "doSaveSignature(): called");
        if (isReadOnly)
            return;

        // The sign type stored in SignatureUtil picks digital signature or seal, and any other
        // type does nothing. cert, signdata, signMessageDigest and the listener are used only by
        // the seal path, and serverUrl fills insertDigitalSignature's location argument.
        SignatureUtil.SignType signtype = SignatureUtil.getInstance().getSignType();
        if (signtype == SignatureUtil.SignType.DIGITALLY) {
            if (mDocType == SPView.DocType.PDF) {
                insertDigitalSignature(offsetx, offsety, signaturewidth, signatureheight,
                        pageno, imagePath, serverUrl, ISPUtils.getISPProperty(mContext, pdfDoc, info));
            } else if (mDocType == SPView.DocType.OFD) {
                ToastUtils.showToast(mContext, "不支持ofd文档插入数字签名功能。");
            }
        } else if (signtype == SignatureUtil.SignType.KGSEAL) {
            if (mDocType == SPView.DocType.PDF) {
                doSaveKGSeal(cert,
                        signdata,
                        signMessageDigest,
                        imagePath,
                        signaturewidth,
                        signatureheight,
                        offsetx, offsety, pageno, info, resultListener);
            } else if (mDocType == SPView.DocType.OFD) {
                ToastUtils.showToast(mContext, "暂不支持ofd文档插入电子签章功能。");
            }
        }
    }

    /**
     * 插入录音批注
     *
     * @param sound 声音Annotation注释对象
     * @param x  x坐标
     * @param y  y坐标
     */
    public void doSaveSoundAnnot(Annotation sound, float x, float y) {
        Log.d("IAppPDFView", "doSaveSoundAnnot(): called");
        if (isReadOnly)
            return;

        String modifyDate = sound.getCurDateTime(); //修改时间
        byte[] soundData = sound.getSoundData();
        String unType = sound.getUnType();
        int soundSamples = (int)sound.getSoundBitspersample();
        int soundRate = (int)sound.getSoundRate();
        int soundChannels = (int)sound.getSoundChannels();
        String author = sound.getAuthorName();

        // x and y are view coordinates; the page found is written back into sound as text before
        // the annotation is inserted.
        int pageNo = pdfView.pageIndexFromPoint(x, y);
        if(pageNo == -1){
            return;
        }
        PointF location = new PointF(x,y);
        pdfView.coordinateViewToUser(pageNo, location);
        sound.setPageNo(String.valueOf(pageNo));
        // unType fills the wav path slot, which insertSoundAnnotation keeps in the annotation's
        // info JSON.
        insertSoundAnnotation(unType, pageNo, location.x, location.y,
                author, soundData, soundRate, soundChannels, soundSamples,
                modifyDate, sound.getUniqueName());
    }

    /**
     * 插入文本批注
     *
     * @param text  文本批注对象
     * @param x  x坐标
     * @param y  y坐标
     */
    public void doSaveTextAnnot(Annotation text, float x, float y) {
        Log.d("IAppPDFView", "doSaveTextAnnot(): called");
        if (isReadOnly)
            return;
        if (mDocType == SPView.DocType.PDF) {
            int pageNo = pdfView.pageIndexFromPoint(x, y);
            if (pageNo == -1) {
                return;
            }
            SPPage curPage = pdfDoc.getPages().getPage(pageNo);
            SPAnnotation annot = curPage.addAnnotation(SPAnnotSubtype.SP_ANNOT_TEXT);
            annot.setTitle(text.getAuthorName());
            annot.setCreationDate(text.getCurDateTime());
            annot.setContents(text.getAnnoContent());

            PointF location = new PointF(x, y);
            pdfView.coordinateViewToUser(pageNo, location);
            float[] rect = new float[4];

            // The icon half-size scales with page width against a 595-unit page: a 595-wide page
            // gives 10 by 9 units, a 1190-wide one 20 by 18.
            float scale = 595.0f / curPage.getWidth();
            int sizex = Math.round(10 / scale);
            int sizey = Math.round(9 / scale);

            rect[0] = location.x - sizex;
            rect[1] = location.y - sizey;
            rect[2] = location.x + sizex;
            rect[3] = location.y + sizey;
            annot.setRect(rect);
            annot.setRotation(curPage.getRotation());

            // Yellow, as red, green and blue in 0..1.
            float[] color = new float[]{1, 1, 0};
            annot.setColor(color);
            annot.setBorderWidth(0.0f);
            annot.setAnnotID(null);

            if (!TextUtils.isEmpty(text.getUniqueName())) {
                annot.setUniqueName(text.getUniqueName());
            } else {
                annot.setUniqueName(SPReaderViews.mUniqueName);
            }
            annot.updateAppearance();
            curPage.free();

            pdfDoc.refreshPage(pageNo, false);
            pdfView.refresh(pageNo);
        } else if (mDocType == SPView.DocType.OFD) {
            ToastUtils.showToast(mContext, "暂不支持ofd文档插入文本注释功能。");
        }
    }

    /**
     * 编辑注释文本批注
     *
     * @param text  文本批注对象
     */
    public void doUpdateFreeTextAnnotation(Annotation text) {
        Log.d("IAppPDFView", "doUpdateFreeTextAnnotation(): called");
        if (isReadOnly)
            return;

        if (mDocType == SPView.DocType.PDF) {
            // The annotation is found again from the stored page and user-space point, so the
            // point must still fall on it; no match does nothing.
            int pageNo = Integer.parseInt(text.getPageNo());//文档页码
            PointF location = new PointF(Float.parseFloat(text.getX()), Float.parseFloat(text.getY()));//文档坐标

            SPAnnotation annot = pdfDoc.getPages().getPage(pageNo).annotationFromPoint(location.x, location.y);
            if (annot != null) {
                annot.setContents(text.getAnnoContent());
                annot.setCreationDate(text.getCurDateTime());
                int fontColor = text.getAnnotFontColor();
                annot.setFontColor(Color.red(fontColor) / 255f, Color.green(fontColor) / 255f, Color.blue(fontColor) / 255f);
                annot.setFontSize(text.getAnnotFontSize());
                // The rectangle is reset to 12 by 12 at the point, as on creation.
                float[] rect = new float[4];
                rect[0] = location.x;
                rect[1] = location.y;
                rect[2] = location.x + 12.0f;
                rect[3] = location.y + 12.0f;
                annot.setRect(rect);
                annot.updateAppearance();

                pdfDoc.refreshPage(pageNo, false);
                pdfView.refresh(pageNo);
            }
        }
    }

    /**
     * 编辑注释文本批注
     *
     * @param text  文本批注对象
     */
    public void doUpdateTextAnnotation(Annotation text) {
        Log.d("IAppPDFView", "doUpdateTextAnnotation(): called");
        if (isReadOnly)
            return;

        if (mDocType == SPView.DocType.PDF) {
            int pageNo = Integer.parseInt(text.getPageNo());//文档页码
            PointF location = new PointF(Float.parseFloat(text.getX()), Float.parseFloat(text.getY()));//文档坐标

            SPAnnotation annot = pdfDoc.getPages().getPage(pageNo).annotationFromPoint(location.x, location.y);
            if (annot != null) {
                annot.setContents(text.getAnnoContent());
                annot.setCreationDate(text.getCurDateTime());
                annot.updateAppearance();

                pdfDoc.refreshPage(pageNo, false);
                pdfView.refresh(pageNo);
            }
        }
    }

    /**
     * 功能: 加密文档.
     *
     * @param str 加密密码.
     * @return
     */
    public boolean encryptionDocument(String str) {
        Log.d("IAppPDFView", "encryptionDocument(): called");
        if (isReadOnly)
            return false;

        if (mDocType == SPView.DocType.PDF) {
            return pdfDoc.encryptionDocument(str);
        } else if (mDocType == SPView.DocType.OFD) {
            ToastUtils.showToast(mContext, "暂不支持ofd文档加密功能。");
        }
        return false;

    }

    public String exportAnnot(int type) {
        if (isReadOnly)
            return null;

        // type uses the same codes as getAnnotationList(int); null comes back for read-only or
        // when nothing matches.
        ArrayList<Annotation> annotationsList = getAnnotationList(type);
        if (annotationsList.size() == 0)
            return null;

        JsonAnnotUtil util = new JsonAnnotUtil();
        return util.annotationToJson(annotationsList);
    }

	/**
	 * Set by setCopyRight. Most open and show calls set isReadOnly when it is empty and run
	 * checkRegister when it is not.
	 */
	private String authCode;

	public ArrayList<String> getAllFieldContent() {
		Log.d("IAppPDFView", "getAllFieldContent(): called");
		if (isReadOnly) {
			return null;
		}
		if (mDocType == SPView.DocType.PDF) {
			ArrayList<String> sValues = new ArrayList<String>();
			// Values of editable, visible text fields in chain order; an empty list when there are
			// none, null for OFD or read-only.
			ArrayList<SPField> fields = getAllTextField();
			if (fields.size() != 0) {
				for (int i = 0; i < fields.size(); i++) {
					sValues.add(fields.get(i).getValue());
				}
			}
			return sValues;
		}
		return null;
	}

	public ArrayList<Annotation> getAnnotationList(int type) {
		Log.d("IAppPDFView", "getAnnotationList(): called");
		if (isReadOnly) {
			return null;
		}
		int annotationType = -1;
		// PDF codes: 1 stamp, 2 text, 4 sound, 5 free text, 6 line. OFD codes: 1
		// KRC_ANNOT_TYPE_WM_PICTURE, 2 text, 3 handwriting, 5 free text. PDF 3, OFD 4 and any
		// unknown code become -1, which getAnnotationsByType compares against each annotation's
		// type.
		if (mDocType == SPView.DocType.PDF) {
			if (type == 1) {
				annotationType = SPAnnotSubtype.SP_ANNOT_STAMP.ordinal();
			} else if (type == 2) {
				annotationType = SPAnnotSubtype.SP_ANNOT_TEXT.ordinal();
			} else if (type == 3) {
				annotationType = -1;
			} else if (type == 4) {
				annotationType = SPAnnotSubtype.SP_ANNOT_SOUND.ordinal();
			} else if (type == 5) {
				annotationType = SPAnnotSubtype.SP_ANNOT_FREE_TEXT.ordinal();
			} else if (type == 6) {
				annotationType = SPAnnotSubtype.SP_ANNOT_LINE.ordinal();
			}

		} else if (mDocType == SPView.DocType.OFD) {
			if (type == 1) {
				annotationType = KgOfdAnnotSubType.KRC_ANNOT_TYPE_WM_PICTURE.ordinal();
			} else if (type == 2) {
				annotationType = KgOfdAnnotSubType.KRC_ANNOT_TYPE_TEXT.ordinal();
			} else if (type == 3) {
				annotationType = KgOfdAnnotSubType.KRC_ANNOT_HANDWRITTING.ordinal();
			} else if (type == 4) {
				annotationType = -1;
			} else if (type == 5) {
				annotationType = KgOfdAnnotSubType.KRC_ANNOT_TYPE_FREE_TEXT.ordinal();
			}
		}
		return getAnnotationsByType(annotationType);
	}

	public ArrayList<Annotation> getAnnotationNewList(String userName, int type) {
		Log.d("IAppPDFView", "getAnnotationNewList(): called");
		if (isReadOnly) {
			return null;
		}
		int annotationType = -1;
		if (mDocType == SPView.DocType.PDF) {
			if (type == 1) {
				annotationType = SPAnnotSubtype.SP_ANNOT_STAMP.ordinal();
			} else if (type == 2) {
				annotationType = SPAnnotSubtype.SP_ANNOT_TEXT.ordinal();
			} else if (type == 3) {
				annotationType = -1;
			} else if (type == 4) {
				annotationType = SPAnnotSubtype.SP_ANNOT_SOUND.ordinal();
			} else if (type == 5) {
				annotationType = SPAnnotSubtype.SP_ANNOT_FREE_TEXT.ordinal();
			} else if (type == 6) {
				annotationType = SPAnnotSubtype.SP_ANNOT_LINE.ordinal();
			}

		} else if (mDocType == SPView.DocType.OFD) {
			if (type == 1) {
				annotationType = KgOfdAnnotSubType.KRC_ANNOT_TYPE_WM_PICTURE.ordinal();
			} else if (type == 2) {
				annotationType = KgOfdAnnotSubType.KRC_ANNOT_TYPE_TEXT.ordinal();
			} else if (type == 3) {
				annotationType = KgOfdAnnotSubType.KRC_ANNOT_HANDWRITTING.ordinal();
			} else if (type == 4) {
				annotationType = -1;
			} else if (type == 5) {
				annotationType = KgOfdAnnotSubType.KRC_ANNOT_TYPE_FREE_TEXT.ordinal();
			}
		}
		// An empty user name lists every author; otherwise titles must equal userName exactly.
		if (TextUtils.isEmpty(userName)) {
			return getAnnotationsByType(annotationType);
		}
		return getAnnotationsByUserAndType(userName, annotationType);
	}
	
	public String getCopyRight() {
		return authCode;
	}

	public int getCurrentPageNo() {
		Log.d("IAppPDFView", "getCurrentPageNo(): called");
		return (pdfView.getCurrentPage());
	}
	
	public String getCustomType() {
		return customType;
	}

	public ArrayList<OutlineLink> getCustomtagList() {
		Log.d("IAppPDFView", "getCustomtagList(): called");
		// Custom tags exist only for OFD; PDF returns null, as does an OFD document without a root
		// tag.
		if (mDocType == SPView.DocType.PDF) {
			return null;
		} else if (mDocType == SPView.DocType.OFD) {
			KgOfdCustomtag rootCustomtagItem = ofdDoc.getRootCustomtag();
			if (rootCustomtagItem != null) {
				outlineLinks = new ArrayList<OutlineLink>();
				collectCustomtags(rootCustomtagItem, 0);
				return outlineLinks;
			}
		}
		return null;
	}

	public int getDocType() {
		return mDocType.ordinal();
	}

	public SPDocument getDocument() {
		// Returns null in read-only mode, so the raw document is only handed out when an auth code
		// was given.
		if (isReadOnly) {
			return null;
		}
		return pdfDoc;
	}

	public float getDocumentZoom() {
		return pdfView.getZoom();
	}

	public String getFieldContent(String fieldname) {
		Log.d("IAppPDFView", "getFieldContent(): called");
		if (isReadOnly) {
			return null;
		}
		if (mDocType == SPView.DocType.PDF && fieldname != null) {

			// Returns the value of the first field in the chain whose name matches, or null when
			// none does.
			SPField root = pdfDoc.getFields().getRootField();
			while (root != null) {
				if (root.getName().equals(fieldname)) {
					return root.getValue();
				}
				root = root.getNext();
			}
		}
		return null;
	}

	public byte[] getOFDByteContent() {
		// null for PDF; for OFD the engine's byte content, even in read-only mode.
		if (mDocType == SPView.DocType.PDF) {
			return null;
		}
		byte[] streamBytes = ofdDoc.getByteContent();
		return streamBytes;
	}

	public KgOfdDocument getOfdDocument() {
		if (isReadOnly) {
			return null;
		}
		return ofdDoc;
	}

	/**
	 * 查找所有签名域签名信息列表
	 *
	 * @return 签名列表，只读时为 null
	 */
	public List<KgOfdSignature> getOfdSignatureList() {
		Log.i("IAppPDFView", "getOfdSignatureList()： called");
		if (isReadOnly) {
			return null;
		}
		List<KgOfdSignature> sigList = new ArrayList<KgOfdSignature>();
		if (mDocType == SPView.DocType.OFD) {
			KgOfdSignature sig = ofdDoc.getRootSignature();
			while (sig != null) {
				sigList.add(sig);
				sig = sig.getNext();
			}
		}
		return sigList;
	}

	public ArrayList<OutlineLink> getOutlineList() {
		Log.d("IAppPDFView", "getOutlineList(): called");
		if (mDocType == SPView.DocType.PDF) {
			// Each call rebuilds outlineLinks from the root, so a previously returned list is
			// replaced rather than extended.
			SPBookmark rootBookmarkItem = pdfDoc.getBookmarks();
			if (rootBookmarkItem != null) {
				outlineLinks = new ArrayList<OutlineLink>();
				collectBookmarks(rootBookmarkItem, 0);
				return outlineLinks;
			}
		} else if (mDocType == SPView.DocType.OFD) {
			KgOfdOutline rootOutlineItem = ofdDoc.getRootOutline();
			if (rootOutlineItem != null) {
				outlineLinks = new ArrayList<OutlineLink>();
				collectOutlines(rootOutlineItem, 0);
				return outlineLinks;
			}
		}
		return null;
	}

	public int getPDFViewScrollX() {
		if (pdfView != null) {
			return pdfView.getScrollX();
		}
		return 0;
	}

	public int getPDFViewScrollY() {
		if (pdfView != null) {
			return pdfView.getScrollY();
		}
		return 0;
	}

	public int getPageCount() {
		Log.d("IAppPDFView", "getPageCount(): called");
		// 0 when no document type is set.
		if (mDocType == SPView.DocType.PDF) {
			return (int) pdfDoc.getPages().getCount();
		} else if (mDocType == SPView.DocType.OFD) {
			return ofdDoc.countPages();
		}
		return 0;
	}

	public float getPageZoom() {
		Log.d("IAppPDFView", "getPageZoom(): called");
		return pdfView.getZoom();
	}

	public SparseArray<Bitmap> getPennableLayoutBitmap(boolean clearStroke) {
		// lastSizeScale is treated as at least 1; the pennable saves reset it to 0 afterwards.
		float scale = Math.max(lastSizeScale, 1.0f);
		Log.i("IAppPDFView", "====getPennableLayout scale:" + scale);

		// The layer's current view transform is kept in temp and restored at the end; meanwhile
		// identity transforms are used so strokes export in unscaled page-view coordinates.
		Matrix temp = new Matrix();
		mPennableLayout.getTransform().getViewTransform(temp);
		mPennableLayout.setTransform(new Matrix());
		mPennableLayout.getTransform().setExportTransform(new Matrix());

		Matrix newMatrix = new Matrix();
		newMatrix
				.setValues(new float[] { 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f });
		mPennableLayout.setTransform(newMatrix);

		int pageCount = 0;
		if (mDocType == SPView.DocType.PDF) {
			pageCount = (int) pdfDoc.getPages().getCount();
		} else if (mDocType == SPView.DocType.OFD) {
			pageCount = ofdDoc.countPages();
		}
		SparseArray<Bitmap> bmpArray = new SparseArray<Bitmap>();
		for (int i = 0; i < pageCount; i++) {
			RectF rectF1F = new RectF(pdfView.getPageView1fBounds(i));
			Log.i("IAppPDFView", "====rectF1F before: " + rectF1F);
			Rect rect = new Rect((int) rectF1F.left, (int) rectF1F.top, (int) rectF1F.right,
					(int) rectF1F.bottom);
			// When scaled, each page's bounds are shifted down by i*(5*scale-5) and then divided
			// by the scale, e.g. scale 2 on the third page (i = 2) adds 10 to top and bottom
			// before halving.
			if (scale > 1.0f) {
				rectF1F.set(rectF1F.left / scale,
						(rectF1F.top + i * (5.0f * scale - 5)) / scale,
						rectF1F.right / scale, (rectF1F.bottom + i * (5.0f * scale - 5)) / scale);
				Log.i("IAppPDFView", "====rectF1F after: " + rectF1F);
				rect.set((int) rectF1F.left, (int) rectF1F.top, (int) rectF1F.right,
						(int) rectF1F.bottom);
			}

			// only export pages that hold strokes
			if (mPennableLayout.select(rectF1F,
					PennableLayout.SelectMode.INTERSECT).length == 0) {
				continue;
			}

			// Bitmaps are keyed by zero-based page index, so pages without strokes leave gaps in
			// the array.
			Bitmap bmp = mPennableLayout.export(rect, rect.width(), rect.height());
			bmpArray.put(i, bmp);

		}

		// clearStroke empties the layer after export, so the strokes then exist only in the
		// returned bitmaps.
		if (clearStroke) {
			mPennableLayout.clear();
		}

		mPennableLayout.setTransform(temp);

		return bmpArray;
	}

	public int getReadMode() {
		return readMode.ordinal();
	}

	public ArrayList<SearchTextInfo> getSearchTextInfo(String text, int pageNo) {
		Log.d("IAppPDFView", "getSearchTextInfo(): called");
		ArrayList<SearchTextInfo> result = new ArrayList<SearchTextInfo>();
		if (mDocType == SPView.DocType.PDF) {
			// pageNo is one-based; any value outside 1..pageCount, such as -1, searches every
			// page.
			int pageIndex = pageNo - 1;

			if (pageIndex >= 0 && pageIndex < pdfDoc.getPages().getCount()) {
				boolean searchResult = pdfDoc.getPages().getPage(pageIndex)
						.searchFirst(text, false, false);
				if (searchResult) {
					while (pdfDoc.getPages().getPage(pageIndex).searchNext()) {
						SPRect rect = pdfDoc.getPages().getPage(pageIndex).searchResultRect();
						float[] rectF = new float[4];
						rectF[0] = rect.llx;
						rectF[1] = rect.lly;
						rectF[2] = rect.urx;
						rectF[3] = rect.ury;
						float width = rect.width();// 获取宽度
						float height = rect.height();// 获取高度
						// The center is the lower-left corner plus half the size, e.g. a rect from
						// (100, 200) to (140, 212) centers at (120, 206).
						float x = width / 2.0f + rectF[0];
						float y = height / 2.0f + rect.lly;
						float[] position = new float[2];
						position[0] = x;
						position[1] = y;

						SearchTextInfo info = new SearchTextInfo(pageIndex, rectF, position);
						result.add(info);
					}
				}

			} else {
				for (int i = 0; i < pdfDoc.getPages().getCount(); i++) {
					boolean searchResult = pdfDoc.getPages().getPage(i).searchFirst(text, false,
							false);
					if (searchResult) {
						while (pdfDoc.getPages().getPage(i).searchNext()) {
							SPRect rect = pdfDoc.getPages().getPage(i).searchResultRect();
							float[] rectF = new float[4];
							rectF[0] = rect.llx;
							rectF[1] = rect.lly;
							rectF[2] = rect.urx;
							rectF[3] = rect.ury;
							float width = rect.width();// 获取宽度
							float height = rect.height();// 获取高度
							float x = width / 2.0f + rectF[0];
							float y = height / 2.0f + rect.lly;
							float[] position = new float[2];
							position[0] = x;
							position[1] = y;

							SearchTextInfo info = new SearchTextInfo(i, rectF, position);
							result.add(info);
						}
					}
				}
			}
		} else if (mDocType == SPView.DocType.OFD) {
			// OFD returns the empty list after the toast.
			ToastUtils.showToast(mContext, "暂不支持ofd文档搜索文本功能。");
		}

		return result;

	}

	public String getUserName() {
		return mUserName;
	}

	public float getViewBottomLimit() {
		if (pdfView != null) {
			return pdfView.getBottomLimit();
		}
		return 0;
	}

	public float getViewLeftLimit() {
		if (pdfView != null) {
			return pdfView.getLeftLimit();
		}
		return 0;
	}

	public float getViewRightLimit() {
		if (pdfView != null) {
			return pdfView.getRightLimit();
		}
		return 0;
	}

	public float getViewTopLimit() {
		if (pdfView != null) {
			return pdfView.getTopLimit();
		}
		return 0;
	}

	public void gotoCustomtagItem(OutlineLink item) {
		Log.d("IAppPDFView", "gotoCustomtagItem(): called");
		if(item.getObjectType() == OutlineLink.ObjectType.OFDCUSTOMTAG){
			HashMap<Integer, ArrayList<RectF>> textRect = item.getCustomtag().getTextRect();
			if (textRect != null && textRect.size() != 0) {

				// i ends as the lowest page number among the tag's entries, starting from the page
				// count.
				int i = pdfView.getPageCounts();
				for (Map.Entry<Integer, ArrayList<RectF>> entry : textRect.entrySet()) {
					int pageNo = entry.getKey().intValue();
					i = Math.min(pageNo, i);
					ArrayList<RectF> o = entry.getValue();
					int len = o.size();
					RectF pageRect = null;
					float[][] point = new float[2][2];
					for (int j = 0; j < len; j++) {
						pageRect = o.get(j);
						point[0][0] = pageRect.left;
						point[0][1] = pageRect.top;
						point[1][0] = pageRect.right;
						point[1][1] = pageRect.bottom;
						// Each rectangle is converted in place from page to view coordinates, so
						// the item holds view rectangles afterwards.
						pdfView.coordinatePageToView(pageNo, point[0]);
						pdfView.coordinatePageToView(pageNo, point[1]);
						pageRect.left = point[0][0];
						pageRect.top = point[0][1];
						pageRect.right = point[1][0];
						pageRect.bottom = point[1][1];

					}
				}
				// 从起始页面开始跳
				RectF pageRect = textRect.get(i).get(0);
				pdfView.gotoCustomtag(textRect, pageRect);
			}
		}
	}

	public void gotoOutlineItem(OutlineLink item) {
		// PDF jumps to the bookmark's destination; OFD goes to the outline's page index.
		if (mDocType == SPView.DocType.PDF) {
			SPDestination dest = item.getBookmark()
					.getDest();
			pdfView.gotoDestination(dest);
		} else if (mDocType == SPView.DocType.OFD) {
			int pageIndex = item.getOutline().getPageIndex();
			pdfView.goToPage(pageIndex);
		}
	}

	public boolean hasFieldInDocument(String fieldName) {
		Log.d("IAppPDFView", "hasFieldInDocument(): called");
		if (isReadOnly) {
			return false;
		}
		if (mDocType == SPView.DocType.PDF) {
			ArrayList<SPField> fields = findFieldsByName(fieldName);
			if (fields.size() != 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public void hideAnnotToast(boolean hidePopup) {
		isHideAnnotToast = hidePopup;
	}

	/**
	 * 隐藏长按缩放的放大镜
	 *
	 * @param hide 是否隐藏
	 */
	public void hideLongPressRect(boolean hide) {
		isHideLongPressRect = hide;
	}

	public void importAnnot(String jsonString) {
		if (isReadOnly) {
			return;
		}
		JsonAnnotUtil jsonAnnotUtil = new JsonAnnotUtil();
		ArrayList<Annotation> annotations = jsonAnnotUtil.getAnnotsFromJson(jsonString);
		for (int i = 0; i < annotations.size(); i++) {
			Annotation annotation = annotations.get(i);
			String styleName = annotation.getStyleName();
			// Page numbers in the JSON are one-based and converted to zero-based here.
			int page = Integer.parseInt(annotation.getPageNo()) - 1;
			float x = Float.parseFloat(annotation.getX());
			float y = Float.parseFloat(annotation.getY());
			String userName = annotation.getAuthorName();
			String createTime = annotation.getCreateTime();
			String annotId = annotation.getAnnotId();
			String uniqueName = annotation.getUniqueName();
			String annotInfo = annotation.getAnnotInfo();
			Log.d("tbz", "annotId2 = " + annotId);
			// Stamp-like styles whose content starts with "q" are vector data for PDF. Other stamp
			// content is an image path, placed on PDF with its shown size and rotation when given,
			// else -1, and on OFD as a handwriting image.
			if ("Stamp".equals(styleName) || "test".equals(styleName) || "unknown".equals(styleName)) {
				if (annotation.getAnnoContent().startsWith("q") && mDocType == SPView.DocType.PDF) {
					float width = Float.parseFloat(annotation.getWidth());
					float height = Float.parseFloat(annotation.getHeight());
					insertVectorAnnotation(page, x, y, width, height, annotation.getAnnoContent(),
							userName, createTime, 1, annotId, uniqueName, annotInfo);
				} else {
					if (mDocType == SPView.DocType.PDF) {
						String width = annotation.getShowWidth();
						String height = annotation.getShowHeight();
						String rotate = annotation.getRotate();
						float showWidth = -1.0f;
						float showHeight = -1.0f;
						int showRotate = -1;
						if (!TextUtils.isEmpty(width)) {
							showWidth = Float.parseFloat(width);
						}
						if (!TextUtils.isEmpty(height)) {
							showHeight = Float.parseFloat(height);
						}
						if (!TextUtils.isEmpty(rotate)) {
							showRotate = Integer.parseInt(rotate);
						}

						float itemWidth = Float.parseFloat(annotation.getWidth());
						float itemHeight = Float.parseFloat(annotation.getHeight());
						insertImageAnnotationWithShowSize(page, x, y, itemWidth, itemHeight,
								annotation.getAnnoContent(), userName,
								createTime, 1, annotId, uniqueName, annotInfo, showWidth,
								showHeight, showRotate);
					} else if (mDocType == SPView.DocType.OFD) {
						float width = Float.parseFloat(annotation.getWidth());
						float height = Float.parseFloat(annotation.getHeight());
						insertHandWriteAnnotation(page, x, y, width, height, annotation.getAnnoContent(),
								userName, createTime, 1, annotId, uniqueName, annotInfo);
					}
				}
			} else if ("Text".equals(styleName)) {
				// Text and sound entries are inserted at their JSON coordinates as given; other
				// styles are skipped.
				insertTextAnnotation(page, x, y, annotation.getAnnoContent(), userName, createTime, annotId);
			} else if ("Sound".equals(styleName)) {
				insertSoundAnnotation(annotation.getUnType(), page, x, y, userName, annotation.getSoundData(),
						(int) annotation.getSoundRate(), (int) annotation.getSoundChannels(),
						(int) annotation.getSoundBitspersample(), createTime, annotation.getUniqueName());
			}
		}
	}

	public void insertHandWriteAnnotation(int pageIndex, float left, float top,
			float width, float height, String imagePath, String userName, String createTime,
			int type, String annotId, String uniqueName, String annotInfo) {
		Log.d("IAppPDFView", "insertHandWriteAnnotation(): called");
		if (isReadOnly) {
			return;
		}
		if (pageIndex == -1) {
			return;
		}
		float[] points = new float[4];
		// Both rotation branches build the same rectangle, e.g. left 10, top 20, width 100, height
		// 50 give [10, 20, 110, 70].
		if (mDocType == SPView.DocType.PDF) {
			long turnAngle = pdfDoc.getPageRotate(pageIndex) % 360;
			if (turnAngle == 270 || turnAngle == 90) {
				points[0] = left;
				points[1] = top;
				points[2] = width + left;
				points[3] = height + top;
			} else if (turnAngle == 180 || turnAngle == 0) {
				points[0] = left;
				points[1] = top;
				points[2] = width + left;
				points[3] = height + top;
			}
		} else if (mDocType == SPView.DocType.OFD) {
			// 没有处理旋转
			points[0] = left;
			points[1] = top;
			points[2] = left + width;
			points[3] = top + height;
		}

		insertImageAnnotation(imagePath, getImageType(imagePath), points, pageIndex, userName, createTime, false,
				annotId, uniqueName, annotInfo);
	}

	public void insertPhotoIntoPDF(String filePathName, String fieldName) {
		Log.d("IAppPDFView", "insertPhotoIntoPDF(): called");
		if (isReadOnly) {
			return;
		}
		if (mDocType == SPView.DocType.PDF) {
			// pageIndex -1 and scale 1 are passed, and the target page and rectangle come from
			// each field itself.
			insertSignatureInField(filePathName, fieldName, -1, 1.0f);
		} else if (mDocType == SPView.DocType.OFD) {
			ToastUtils.showToast(mContext, "暂不支持ofd文档域相关操作。");
		}
	}

	public void insertSignatureInField(String filePathName, String fieldName, int pageIndex,
			float scale) {
		Log.d("IAppPDFView", "insertSignatureInField(): called");
		if (isReadOnly) {
			return;
		}
		if (mDocType == SPView.DocType.PDF) {
			ArrayList<SPField> fields = findFieldsByName(fieldName);
			// Every field with the name gets the image, filling that field's rectangle on its own
			// page; no match does nothing.
			for (int i = 0; i < fields.size(); ++i) {
				SPField field = fields.get(i);
				int page = field.getPageIndex();
				SPRect rect = field.getRect();
				float[] points = new float[4];
				points[0] = rect.llx;
				points[1] = rect.lly;
				points[2] = rect.urx;
				points[3] = rect.ury;
				insertImageAnnotation(filePathName, getImageType(filePathName), points, page, SPReaderViews.mUserName, null, false, null, null, null);
			}
		} else if (mDocType == SPView.DocType.OFD) {
			ToastUtils.showToast(mContext, "暂不支持ofd文档域相关操作。");
		}
	}
	/**
	 * The visible part of the current page in screen coordinates, computed by the locate methods
	 * and passed to LocateSignatureView and MovableLayout.
	 */
	private RectF handwriteRect;

	/**
	 * 文本定位插入图片
	 * @param imagePath
	 * @param postion
	 * @param rate
	 */
	public void insertSignatureInText(String imagePath, String postion, float rate){
		Log.d("IAppPDFView", "insertSignatureInText(): called");
		if (isReadOnly) return;
		if (mDocType == SPView.DocType.PDF) {
			// The text is searched on every page and only the first hit is used; no hit inserts
			// nothing.
			ArrayList<SearchTextInfo> textPosition = getSearchTextInfo(postion, -1);
			float[] pdfRect = null;
			if (textPosition != null && textPosition.size() > 0) {
				SearchTextInfo textInfo = textPosition.get(0);
				int pageIndex = textInfo.getTextPageIndex();
				float[] centerPoint = textInfo.getTextCenterPoint();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Only the image bounds are decoded, not its pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, opts);
				int w = opts.outWidth;
				int h = opts.outHeight;

				pdfRect = new float[4];
				// The image is centered on the text at rate times its pixel size, e.g. a 200 by
				// 100 image at rate 0.5 spans 100 by 50 units around the center.
				pdfRect[0] = centerPoint[0] - rate * w / 2;
				pdfRect[1] = centerPoint[1] - rate * h / 2;
				pdfRect[2] = centerPoint[0] + rate * w / 2;
				pdfRect[3] = centerPoint[1] + rate * h / 2;
				insertImageAnnotation(imagePath, imageTypeOf(imagePath), pdfRect, pageIndex, mUserName, null, false, null, null, null);
			}
		}else if (mDocType == SPView.DocType.OFD) {
			ToastUtils.showToast(mContext,"\u6682\u4e0d\u652f\u6301ofd\u6587\u6863\u6587\u672c\u5b9a\u4f4d\u63d2\u5165\u56fe\u7247\u529f\u80fd\u3002");
		}
	}

	/**
	 * 插入声音批注
	 * @param wavFilePath
	 * @param insertIntPageIndex
	 * @param x
	 * @param y
	 * @param userName
	 * @param bytes
	 * @param nSamplePerSec
	 * @param nChannels
	 * @param nBytesPerSample
	 * @param createTime
	 */
	public void insertSoundAnnotation(String wavFilePath, int insertIntPageIndex, float x, float y, String userName, byte[] bytes, int nSamplePerSec, int nChannels, int nBytesPerSample, String createTime, String uniqueName) {
		Log.d("IAppPDFView", "insertSoundAnnotation(): called");
		if (isReadOnly) return;
		if (mDocType == SPView.DocType.PDF) {
			SPPage page = pdfDoc.getPages().getPage(insertIntPageIndex);
			SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_SOUND);
			// wavFilePath is kept in the annotation's info JSON.
			annot.setAnnotInfo(annotInfo2Json("Sound", userName, wavFilePath, null));

			// The icon scales like doSaveTextAnnot: 20 by 18 units on a 595-wide page, twice that
			// on a 1190-wide page.
			float SOUND_BITMAP_WIDTH = 20.0f;
			float pdfPageWidth = page.getWidth();
			float rateOfPixel1PDFpt = 595.0f / pdfPageWidth;
			float bitmapWidth = Math.round(SOUND_BITMAP_WIDTH / rateOfPixel1PDFpt);

			float SOUND_BITMAP_HEIGHT = 18.0f;
			float bitmapHeight = Math.round(SOUND_BITMAP_HEIGHT / rateOfPixel1PDFpt);

			float[] rect = new float[] {x, y, x + bitmapWidth, y + bitmapHeight};
			long rotate = page.getRotation();
			rotate = rotate % 360;
			annot.setRect(rect);
			annot.setRotation(rotate);
			annot.setAnnotSound(bytes,
					nSamplePerSec,
					nChannels, nBytesPerSample);
			annot.setTitle(userName);
			annot.setBorderWidth(0f);
			annot.setAnnotID(null);
			if(!TextUtils.isEmpty(uniqueName)) {
				annot.setUniqueName(uniqueName);
			} else {
				annot.setUniqueName(mUniqueName);
			}
			annot.setCreationDate(createTime);
			annot.updateAppearance();

			page.free();

			pdfDoc.refreshPage(insertIntPageIndex, false);
		}else if (mDocType == SPView.DocType.OFD) {
			ToastUtils.showToast(mContext,"\u6682\u4e0d\u652f\u6301ofd\u6587\u6863\u63d2\u5165\u8bed\u97f3\u6279\u6ce8\u3002");
		}
	}
	/**
	 * 添加文本批注
	 * @param pageIndex
	 * @param x
	 * @param y
	 * @param contents
	 * @param title
	 * @param creationDate
	 * @param annotId
	 */
	public void insertTextAnnotation(int pageIndex, float x, float y, String contents, String title, String creationDate, String annotId) {
		Log.d("IAppPDFView", "insertTextAnnotation(): called");
		if (isReadOnly) return;
		if(mDocType==SPView.DocType.PDF){
			// The rectangle is a fixed 20 by 18 user units whatever the page width; annotId is set
			// as given and no unique name is assigned.
			if(pageIndex==-1){
				return;
			}
			SPPage page = pdfDoc.getPages().getPage(pageIndex);
			SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_TEXT);
			long rotate = pdfDoc.getPageRotate(pageIndex);
			rotate = rotate % 360;
			annot.setRotation(rotate);
			float width = 20f;
			float height = 18f;
			float rect[] = new float[] { x, y, x + width, y + height };
			annot.setContents(contents);
			annot.setRect(rect);
			annot.setBorderWidth(0);
			annot.setTitle(title);
			annot.setCreationDate(creationDate);
			annot.setAnnotID(annotId);
			annot.updateAppearance();
			page.free();

			pdfDoc.refreshPage(pageIndex, false);
		}
	}

	public void insertVectorAnnotation(int pageIndex, float x, float y, float width, float height, String vectorData, String title, String creationDate, int zIndex, String annotId, String uniqueName, String borderInfo) {
		Log.d("IAppPDFView", "insertVectorAnnotation(): called");
		if (isReadOnly) return;
		if(mDocType==SPView.DocType.PDF){
			SPPage page = pdfDoc.getPages().getPage(pageIndex);
			if (page == null) return;

			SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_STAMP);
			annot.setBlendMode("Multiply");
			annot.setTitle(title);
			annot.setCreationDate(creationDate);
			annot.setUniqueName(uniqueName);
			if(borderInfo != null && !borderInfo.equals("")) {
				annot.setAnnotInfo(borderInfo);
			}

			// 设置签章范围和矢量数据
			float rect[] = new float[] { x, y, x + width, y + height };
			annot.setRect(rect);
			// Content starting with "q" is stroke data for setVertorData; anything else goes to
			// setStampAP.
			if (vectorData.charAt(0) == 'q') {
				Log.i("IAppPDFView", "====line start with q");
				annot.setVertorData(x, y, x + width, y + height, vectorData);
			} else {
				annot.setStampAP(vectorData);
			}
			annot.setAnnotID(annotId);
			annot.updateAppearance();
			page.free();

			pdfDoc.refreshPage(pageIndex, false);
		} else if (mDocType == SPView.DocType.OFD) {
			ToastUtils.showToast(mContext,"\u6682\u4e0d\u652f\u6301ofd\u6587\u6863\u63d2\u5165\u77e2\u91cf\u6279\u6ce8\u529f\u80fd\u3002");
		}
	}

	/**
	 *  判断文档是否可以Redo
	 * @return
	 */
	public boolean isCanRedo() {
		Log.d("IAppPDFView", "isCanRedo(): called");
		if (isReadOnly){
			return false;
		}else{
			return pdfView.canRedo();
		}
	}

	/**
	 * 判断文档是否可以Undo
	 * @return
	 */
	public boolean isCanUndo() {
		Log.d("IAppPDFView", "isCanUndo(): called");
		if (isReadOnly){
			return false;
		}else{
			return pdfView.canUndo();
		}
	}

	/**
	 * 判断文档是否已更改
	 * @return
	 */
	public boolean isDocumentModified() {
		Log.d("IAppPDFView", "isDocumentModified(): called");
		if(mDocType == SPView.DocType.PDF){
			return pdfDoc.isModified();
		}else if (mDocType == SPView.DocType.OFD) {
			return ofdDoc.isModified();
		}
		return false;
	}

	/**
	 * 获取是否橡皮擦状态
	 * @return
	 */
	public boolean isEraser() {
		Log.d("IAppPDFView", "isEraser(): called");
		if (isReadOnly){
			return false;
		}else{
			return pdfView.getEraserStatus();
		}
	}

	/**
	 * 判断整个文档是否有手写笔迹(添加、修改、删除之后都会判断)
	 * @return
	 */
	public boolean isHaveHandwriting() {
		Log.d("IAppPDFView", "isHaveHandwriting(): called");
		if (isReadOnly){
			return false;
		}else{
			return pdfView.isHaveHandwriting();
		}
	}

	/**
	 * 跳转到文档的某一页
	 * @param jumpToPageIndex
	 */
	public void jumpToPage(int jumpToPageIndex) {
		Log.d("IAppPDFView", "jumpToPage(): called");
		pdfView.goToPage(jumpToPageIndex);
	}

	/**
	 * 打开手写区域句柄(手写输入)
	 * @param mContext
	 */
	public void openAreaHandwrite(Context mContext) {
		Log.d("IAppPDFView", "openAreaHandwrite(): called");
		if (isReadOnly) return;
		super.onBackPressed();
		// Any earlier area frame is removed so only one is on screen.
		if (areaHandwriteView != null) {
			rootLayout.removeView(areaHandwriteView);
			areaHandwriteView = null;
		}
		areaHandwriteView = new AreaView(mContext,this, getWidth(), getHeight());
		rootLayout.addView(areaHandwriteView);
		areaHandwriteView.getAreaFrameRect();
		// In single-page view, a page shorter than the viewer limits the frame to that page's
		// bounds.
		if(pdfView.getPageCounts() == 1) {
			int currentIndex = getCurrentPageNo();
			RectF rectF = pdfView.getPageViewBounds(currentIndex);
			if(rectF.height() < getHeight()) {
				areaHandwriteView.setScreenRect(rectF);
			}
		}
	}

	/**
	 * 打开已经加密的pdf文件
	 * @param pdfFilePath
	 * @param password
	 * @return
	 */
	public int openAuthenticateDocument(String pdfFilePath, String password) {
		Log.d("IAppPDFView", "openAuthenticateDocument(): called");
		// The type is decided by header bytes alone, so a file named .pdf with another header is
		// refused here, unlike in openDocument.
		String tag = readFileHeader(pdfFilePath);
		tag = tag.toLowerCase();

		String ext = pdfFilePath.substring(pdfFilePath.lastIndexOf(".")).toLowerCase();
		if(tag.startsWith("255044")){
			super.setDocType(SPView.DocType.PDF);
			if (TextUtils.isEmpty(authCode)) {
				isReadOnly = true;
			} else {
				isReadOnly = false;
				checkRegister();
			}
			SPDocument doc = new SPDocument();
			int ret = -1;
			int openRet = (int)doc.open(pdfFilePath);
			// 2: 文档需要密码
			if (openRet == 2L) {
				// Any other open result is returned unchanged, so a document needing no password
				// opens even when one is given.
				if (doc.authenticate(password)) {
					ret = 0;
				}
			} else {
				ret = openRet;
			}
			if(ret == 0){
				super.setDocument(doc);
				super.showDocument();
				pdfView.goToPage(0);
			} else {
				// A failed open closes only the new document; the one already shown stays.
				doc.close();
			}
			return ret;
		}else{
			// OFD files only get a toast; -1 comes back for every non-PDF file.
			if(".ofd".equalsIgnoreCase(ext)){
				ToastUtils.showToast(mContext,"\u6682\u4e0d\u652f\u6301\u6253\u5f00ofd\u52a0\u5bc6\u6587\u6863\u3002");
			}
			return -1;
		}
	}

	/**
	 * 打开文档
	 * @param pdfFilePath  文档路径
	 */
	public int openDocument(String pdfFilePath) {
		Log.d("IAppPDFView", "openDocument(): called");
		String tag = readFileHeader(pdfFilePath);
		tag = tag.toLowerCase();

		String ext = pdfFilePath.substring(pdfFilePath.lastIndexOf(".")).toLowerCase();
		Log.i("IAppPDFView", "====openDocument header:" + tag);

		// PDF is accepted by header or by a .pdf extension, OFD only by extension; anything else
		// returns -1.
		if (tag.startsWith("255044") || ".pdf".equalsIgnoreCase(ext)) {
			return openPdfFile(pdfFilePath);
		} else if (".ofd".equalsIgnoreCase(ext)) {
			return openOfdFile(pdfFilePath);
		}
		return -1;
	}

	/**
	 * 打开文档，同时传入字体文件
	 * @return
	 */
	public int openDocumentWithFont(String pdfFilePath, String[] fontFilePaths) {
		Log.d("IAppPDFView", "openDocument(): called");

		// Read-only state is set before the type check, so it changes even when the file is
		// refused.
		if (TextUtils.isEmpty(authCode)) {
			isReadOnly = true;
		} else {
			isReadOnly = false;
			checkRegister();
		}

		String tag = readFileHeader(pdfFilePath);
		tag = tag.toLowerCase();

		String ext = pdfFilePath.substring(pdfFilePath.lastIndexOf(".")).toLowerCase();
		int ret = -1;
		if(tag.startsWith("255044")){
			super.setDocType(SPView.DocType.PDF);
			SPDocument doc = new SPDocument();
			ret = (int)doc.openWithFont(pdfFilePath, fontFilePaths);
			if(ret == 0){
				super.setDocument(doc);
				super.showDocument();
				pdfView.goToPage(0);
			}

		}else{
			if(".ofd".equalsIgnoreCase(ext)){
				ToastUtils.showToast(mContext,"\u6682\u4e0d\u652f\u6301\u4f20\u5b57\u4f53\u6587\u4ef6\u6253\u5f00ofd\u6587\u6863\u3002");
			}
		}
		return ret;
	}

	/**
	 * 打开手写视图
	 * @return 返回电子笔绘制视图手写句柄
	 */
	public PennableLayout openEBHandwriteView() {
		Log.d("IAppPDFView", "openEBHandwriteView(): called");
		if (isReadOnly) return null;
		super.onBackPressed();
		try{
			if (mPennableLayout != null) {
				rootLayout.removeView(mPennableLayout);
				mPennableLayout = null;
			}
			// The pen layer fills the root layout and starts with the view's scroll and zoom so
			// strokes line up with the page.
			mPennableLayout = new PennableLayout(mContext);

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mPennableLayout.setBackgroundColor(Color.TRANSPARENT);
			mPennableLayout.setLayoutParams(layoutParams);

			//电子画笔颜色
			mPennableLayout.setStrokeColor(Color.BLACK);
			//电子画笔宽度
			mPennableLayout.setStrokeWidth(4f);
			mPennableLayout.getTransform().move(-pdfView.getScrollX(),-pdfView.getScrollY());
			mPennableLayout.getTransform().scale(pdfView.getZoom(),pdfView.getZoom());
			pdfView.resetRotateParams();
			rootLayout.addView(mPennableLayout);
		}catch (UnsatisfiedLinkError e) {
			mPennableLayout = null;
			throw new UnsatisfiedLinkError();
		}

		return mPennableLayout;
	}

	/**
	 * 打开手写批注
	 * @param viewer
	 */
	public void openHandWriteAnnotation(View viewer, PDFHandWriteView view) {
		Log.d("IAppPDFView", "openHandWriteAnnotation(): called");
		if (isReadOnly) return;
		super.onBackPressed();
		if (view == null) {
			return;
		}

		if (anchorView != null) {
			rootLayout.removeView(anchorView);
			anchorView = null;
		}
		// viewer becomes the anchor panel that the save paths remove later; copyPenSettings gives
		// view the page view's handwriting bounds.
		anchorView = viewer;
		copyPenSettings(view);
		rootLayout.addView(viewer);
	}

	/**
	 * 打开批注（手写笔迹）
	 */
	public void openHandwriting() {
		Log.d("IAppPDFView", "openHandwriting(): called");
		if (isReadOnly) return;
		pdfView.setHandwritingStatus(true);
	}

	/**
	 * 显示实时定位签章窗口
	 * @param stamp_bitmap   图片
	 * @param scale          缩放比例
	 * @param backgroundColor 框的颜色
	 */
	public LocateSignatureView openLocateSignature(Bitmap stamp_bitmap, float scale, int backgroundColor) {
		return openLocateSignature(stamp_bitmap,scale,backgroundColor,false);
	}

	/**
	 *
	 * @param stamp_bitmap
	 * @param scale
	 * @param backgroundColor
	 * @param textColor
	 */
	public MovableLayout openLocateSignatureNew(Bitmap stamp_bitmap, final float scale, final int backgroundColor, final int textColor) {
		Log.d("IAppPDFView", "openLocateSignatureNew(): called");
		if (isReadOnly) return null;

		// The frame is placed in the visible part of the current page, the intersection of the
		// view rectangle and the page bounds.
		int index = getCurrentPageNo();
		RectF pageRect = pdfView.getPageViewBounds(index);
		Log.i("IAppPDFView", "====locate bounds:" + pageRect);
		RectF screenRect = pdfView.getViewRect();
		RectF visibleRect = new RectF(pdfView.getViewRect());
		Log.i("IAppPDFView", "====locate visibleRect:" + visibleRect);
		visibleRect.intersect(pageRect);
		Log.i("IAppPDFView", "====locate visibleRect after:" + visibleRect);

		int topOffset = 0;
		// Three cases set topOffset, the visible area's screen top: the page covers the view's
		// top-left corner, the page's own top-left is in view, or else the visible part is taken
		// to end at the view's bottom.
		if (visibleRect.left == screenRect.left && visibleRect.top == screenRect.top) {
			// TOP
			topOffset = 0;
			handwriteRect = new RectF(0, 0, visibleRect.width(), visibleRect.height());
		} else if (visibleRect.left == pageRect.left && visibleRect.top == pageRect.top) {
			// MIDDLE
			int scrollY = pdfView.getScrollY();
			topOffset = (int) pageRect.top - scrollY;
			handwriteRect = new RectF(pageRect.left, topOffset, visibleRect.width(), topOffset + visibleRect.height());
		} else {
			// BOTTOM
			topOffset = getHeight() - (int)(visibleRect.height());
			handwriteRect = new RectF(0, topOffset, visibleRect.width(), topOffset + visibleRect.height());
		}

		// 可见区域的宽度和高度
		int w = (int)visibleRect.width();
		int h = (int)visibleRect.height();
		Log.i("IAppPDFView", "====locate view w&h:(" + w + ", " + h + ")");

		// 显示图片正方形大小
		float size = w / scale;

		Log.i("IAppPDFView", "====locate size:" + size);
		// 大小为 size x size 的正方形
		float left = (w - size) / 2;
		// Centered horizontally and within the upper two thirds, e.g. h 1200 and size 300 give top
		// (800 - 300) / 2 = 250 plus topOffset.
		float top = (h * 2 / 3.0f - size) / 2 + topOffset;
		float right = left + size;
		float bottom = top + size;

		Log.i("IAppPDFView", "====locate rect first:(" + left + ", " + top + ", " + right + ", " + top + ")");

		// Scale 0 or 1 uses the bitmap's own pixel size instead of a square.
		if (scale == 0 || scale == 1) {
			int sWidth = stamp_bitmap.getWidth();
			int sHeight = stamp_bitmap.getHeight();
			Log.i("IAppPDFView", "====locate bitmap w&h:(" + sWidth + ", " + sHeight + ")");
			left = (w - sWidth) / 2.0f;
			top = (h * 2 / 3.0f - sHeight) / 2 + topOffset;
			right = left + sWidth;
			bottom = top + sHeight;

			Log.i("IAppPDFView", "====locate rect:(" + left + ", " + top + ", " + right + ", " + bottom + ")");
			Log.i("IAppPDFView", "====signatureBitmap width & height:(" + stamp_bitmap.getWidth() + ", " + stamp_bitmap.getHeight() + ")");

		}

		RectF rect = new RectF(left, top, right, bottom);

		MovableLayout signatureView = showMovableSignature(stamp_bitmap, rect, backgroundColor,textColor);

		return signatureView;
	}

	/**
	 * Byte loading takes three steps in order: openOFDByByte, openOFDAppendData for each chunk,
	 * then openOFDAppendFinish, which shows the document. The append and finish steps do nothing
	 * for PDF.
	 */
	public void openOFDAppendData(byte[] buffer){
		if(mDocType == SPView.DocType.PDF)
			return;
		ofdDoc.appendData(buffer);
	}
	public void openOFDAppendFinish(){
		if(mDocType == SPView.DocType.PDF)
			return;
		ofdDoc.openByByteFinish();
		super.showDocument();
	}
	public int openOFDByByte(String path){
		// isReadOnly is not touched, so it keeps whatever value an earlier open left.
		super.setDocType(SPView.DocType.OFD);
		checkRegister();
		KgOfdDocument doc = new KgOfdDocument();
		int ret = (int)doc.openByByte(path, ofdFontPath);
		if(ret == 0){
			super.setDocument(doc);
		}
		return ret;
	}

	/**
	 * 打开语音批注功能
	 */
	public void openSoundAnnotation() {
		Log.d("IAppPDFView", "openSoundAnnotation(): called");
		if (isReadOnly) return;
		// Only sets the flag and shows a hint telling the user where to tap.
		isSound = true;
		ToastUtils.showToast(mContext, SPStringConstant.SOUND_COMMENT_POS);
	}

	/**
	 * 打开文本批注功能
	 */
	public void openTextAnnotation() {
		Log.d("IAppPDFView", "openTextAnnotation(): called");
		if (isReadOnly) return;
		isAnnotation = true;
		ToastUtils.showToast(mContext, SPStringConstant.TEXT_COMMENT_POS);
	}

	public int pageIndexFromPoint(float viewX, float viewY){
		return pdfView.pageIndexFromPoint(viewX,viewY);
	}
	/**
	 * 将文档的一页转换为Bitmap类型对象
	 * @param pageIndex
	 * @return
	 */
	synchronized public Bitmap pageToBitmap(int pageIndex) {
		// synchronized keeps concurrent renders on this view one at a time, shared with
		// pagesToBitmaps.
		Log.d("IAppPDFView", "pageToBitmap(): called");
		if (isReadOnly) return null;
		Bitmap bitmap = null;
		RectF rectF = pdfView.getPageView1fBounds(pageIndex);
		// The bitmap matches the page's 1:1 view bounds; PDF renders at 72 dpi times the view's
		// aspect ratio, e.g. ratio 1.5 gives 108 dpi, and OFD takes the ratio as its scale.
		Rect rect = new Rect(0, 0, (int) rectF.width(), (int)rectF.height());
		if(mDocType==SPView.DocType.PDF){
			float scaleFactor = 1.0f;
			float defaultDPI = 72.0f;
			float scaledDPI = pdfView.getPageViewAspectRatio(pageIndex) * scaleFactor * defaultDPI;
			bitmap = pdfDoc.renderPageToBitmap(pageIndex, scaledDPI, rect);
		}else if (mDocType == SPView.DocType.OFD) {
			float scaleFactor = 1.0f;
			float scaledFactor = pdfView.getPageViewAspectRatio(pageIndex) * scaleFactor;
			bitmap = ofdDoc.drawPageByRect(pageIndex, rect, scaledFactor);
		}
		return bitmap;
	}

	/**
	 * 将整个文档转换为ArrayList<Bitmap>类型对象，每页一个Bitmap
	 * @return
	 */
	synchronized public ArrayList<Bitmap> pagesToBitmaps() {
		Log.d("IAppPDFView", "pagesToBitmaps(): called");
		if (isReadOnly) return null;
		ArrayList<Bitmap> list = new ArrayList<Bitmap>();
		// Every page is rendered into a rectangle sized from page 0's bounds.
		RectF rectF = pdfView.getPageView1fBounds(0);
		Rect rect = new Rect(0, 0, (int) rectF.width(), (int)rectF.height());
		for(int i=0; i<this.getPageCount(); i++){
			if(mDocType==SPView.DocType.PDF){
				float scaleFactor = 1.0f;
				float defaultDPI = 72.0f;
				float scaledDPI = pdfView.getPageViewAspectRatio(i) * scaleFactor * defaultDPI;
				Bitmap bitmap = pdfDoc.renderPageToBitmap(i, scaledDPI, rect);
				list.add(bitmap);
			}else if (mDocType == SPView.DocType.OFD) {
				float scaleFactor = 1.0f;
				float scaledFactor = pdfView.getPageViewAspectRatio(i) * scaleFactor;
				Bitmap bitmap = ofdDoc.drawPageByRect(i, rect, scaledFactor);
				list.add(bitmap);
			}
		}
		return list;
	}

	public void pdfViewScrollTo(int x, int y) {
		if (pdfView != null) {
			pdfView.scrollTo(x, y);
		}
	}

	/**
	 * 打印文档
	 */
	public void printDocument() {
		Log.d("IAppPDFView", "printDocument(): called");
		if (isReadOnly) return;
		// Printing needs API 19 or later; on older systems nothing happens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			PrintManager printManager = (PrintManager) mContext.
					getSystemService(Context.PRINT_SERVICE);
			String jobName = "iAppPDF Document";
			printManager.print(jobName, new KGPdfPrintDocumentAdapter(mContext, this, getPageCount()),
					new PrintAttributes.Builder().build());
		}
	}

	public int reOpenAuthenticateDocument(String pdfFilePath, String password) {
		Log.d("IAppPDFView", "reOpenAuthenticateDocument(): called");

		if (TextUtils.isEmpty(authCode)) {
			isReadOnly = true;
		} else {
			isReadOnly = false;
			checkRegister();
		}

		String tag = readFileHeader(pdfFilePath);
		tag = tag.toLowerCase();

		String ext = pdfFilePath.substring(pdfFilePath.lastIndexOf(".")).toLowerCase();

		int ret = -1;
		if(tag.startsWith("255044")){
			super.setDocType(SPView.DocType.PDF);
			// The existing document object is reused: it is closed and reopened in place, or
			// created when there is none.
			if (pdfDoc != null) {
				pdfDoc.close();
			} else {
				pdfDoc = new SPDocument();
			}
			int openRet = (int)pdfDoc.open(pdfFilePath);
			// 2: 文档需要密码
			if (openRet == 2L) {
				if (pdfDoc.authenticate(password)) {
					ret = 0;
				}
			} else {
				ret = openRet;
			}
			// The view reloads only when it already exists.
			if (ret == 0 && pdfView != null) {
				pdfView.reLoadView(readMode, false);
			}

			return ret;
		}else{
			if(".ofd".equalsIgnoreCase(ext)){
				ToastUtils.showToast(mContext, "\u6682\u4e0d\u652f\u6301\u6253\u5f00ofd\u52a0\u5bc6\u6587\u6863\u3002");
			}
			return -1;
		}
	}
  /**
   * Anchor used by showBtnPopup when no view is given.
   */
  private ImageView locateImageView;
  /**
   * Receives page and user-space position and size from notifyLocateResult.
   */
  private OnClickLocateViewOkBtnListener locateBtnListener;

  /**
   * Set by setOfflineUrl and passed to AppRegister by checkRegister.
   */
  private String fileName;

  /**
   * 重新打开Document
   *
   * @param filePath 文件路径
   * @return 打开结果
   */
  public int reOpenDocument(String filePath) {
    Log.d("IAppPDFView", "reOpenDocument(): called");
    if(TextUtils.isEmpty(authCode)) {
      isReadOnly = true;
    }else {
      isReadOnly = false;
      checkRegister();
    }
    int nRet = -1;
    // PDF is recognized by header, OFD by extension; openOfdDocument keeps the current OFD
    // document when the new one fails to open.
    String header = readFileHeader(filePath).toLowerCase();
    String tp = filePath.substring(filePath.lastIndexOf(".")).toLowerCase();
    if(header.startsWith("255044")){//表示PDF
      nRet = openPdfDocument(filePath);
    }else if(tp.equalsIgnoreCase(".ofd")){
      nRet = openOfdDocument(filePath);
    }
    return nRet;
  }

  /**
   * 重做(恢复上次撤销)手写内容(手写板)
   */
  public void redoHandwriting() {
    Log.d("IAppPDFView", "redoHandwriting(): called");
    if(isReadOnly) {
      return;
    }
    pdfView.redoHandwriting();
  }

  /**
   * 刷新整个文档
   */
  public void refreshDocument() {
    Log.d("IAppPDFView", "refreshDocument(): called");
    // Each page of the view is redrawn through pdfView.refresh.
    for (int i = 0; i < getPageCount(); i++) {
      pdfView.refresh(i);
    }
  }

  /**
   * 刷新指定页码
   *
   * @param pageIndex 页码
   */
  public void refreshPage(int pageIndex) {
    Log.d("IAppPDFView", "refreshPage(): called");
    pdfView.refresh(pageIndex);
  }

  /**
   * 重新加载页面显示
   */
  public void reloadView() {
    Log.d("IAppPDFView", "reloadView(): called");
    if (isReadOnly) {
      return;
    }
    if (pdfView != null) {
      pdfView.reLoadView(readMode, false);
    }
  }

  /**
   * 将文档另存为
   *
   * @param filePath 文件的保存路径
   * @return 保存结果(只读时为-1)
   */
  public int saveAsDocument(String filePath) {
    Log.d("IAppPDFView", "saveAsDocument(): called");
    if(isReadOnly) {
      return -1;
    }
    int res = -1;
    if(mDocType == SPView.DocType.PDF) {
      res = (int) pdfDoc.saveAs(filePath);
    } else if(mDocType == SPView.DocType.OFD) {
      res = ofdDoc.saveAsDocument(filePath);
    }
    return res;
  }

  public boolean saveBitmap2File(String filepath, Bitmap mBitmap, Bitmap.CompressFormat format, Bitmap.Config config, int quality){
    File file = new File(filepath);
    File parent = new File(file.getParent());
    //判断文件夹是否存在，如果不存在就创建，否则不创建
    if (!parent.exists()) {
      parent.mkdirs();//创建文件夹
    }
    if(!file.exists()){
      try {
        file.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
        return false;
      }
    }
    Bitmap screenBitmap = null;
    // JPEG has no alpha, so the bitmap is drawn over white first; transparent strokes would
    // otherwise come out black.
    if(format == Bitmap.CompressFormat.JPEG){
      screenBitmap = mBitmap.copy(config, true);
      Canvas canvas = new Canvas(screenBitmap);
      canvas.drawColor(Color.WHITE);
      canvas.drawBitmap(mBitmap, 0, 0, null);
    }else if(format == Bitmap.CompressFormat.PNG){
      // PNG keeps transparency, so a plain copy in config is used.
      screenBitmap = mBitmap.copy(config, true);
    }
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file);
      // Other formats leave screenBitmap null and compress the source directly.
      if(screenBitmap != null){
        screenBitmap.compress(format, quality, fos);
      }else{
        mBitmap.compress(format, quality, fos);
      }
      fos.close();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * 保存当前文档
   */
  public int saveDocument() {
    if(isReadOnly) {
      return -1;
    }
    Log.d("IAppPDFView", "saveDocument(): called");
    int res = -1;
    if(mDocType == SPView.DocType.PDF) {
      res = (int) pdfDoc.save();
      //发广播
      if(res == 0) {
        Intent intent = new Intent("com.almetix.iapppdf.broadcast.savepdf");
        intent.putExtra("success", "TRUE");
        intent.putExtra("userName", mUserName);
        intent.putExtra("fileName", pdfDoc.getFileName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(intent);
      }
    } else if(mDocType == SPView.DocType.OFD) {
      res = ofdDoc.saveDocument();
      Log.i("IAppPDFView", "====saveDocument: "+res);
      //发广播
      if(res == 0) {
        Intent intent = new Intent("com.almetix.iapppdf.broadcast.savepdf");
        intent.putExtra("success", "TRUE");
        intent.putExtra("userName", mUserName);
        intent.putExtra("fileName", ofdDoc.getFileName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(intent);
      }
    }
    Log.d("IAppPDFView","saveDocument(): return " +res);
    return res;
  }

  /**
   * 搜索文本
   *
   * @param searchStr 要搜索的字符串
   * @param color     高亮颜色
   * @return 返回所有文本的Rect
   */
  public ArrayList<RectF> searchText(String searchStr, int color) {
    if(mDocType == SPView.DocType.PDF) {
      return pdfView.searchText(searchStr, color);
    } else if(mDocType == SPView.DocType.OFD) {
      return pdfView.searchText(searchStr, color);
    }
    return null;
  }

  /**
   * 查找下一个
   *
   * @param isLoopSearch 是否循环搜索
   * @return 搜索结果
   */
  public int searchTextNext(boolean isLoopSearch) {
    return pdfView.searchTextNext(isLoopSearch);
  }

  /**
   * 查找上一个
   *
   * @param isLoopSearch 是否循环搜索
   * @return 搜索结果
   */
  public int searchTextPrevious(boolean isLoopSearch) {
    return pdfView.searchTextPrevious(isLoopSearch);
  }

  /**
   * 设置所有Canvas只能进行阅读操作 可用于实现签名之后的整篇不可修改
   *
   * @param enableOnlyRead 是否只能阅读 (=TRUE:只能阅读 =FALSE:可阅读可编辑)
   */
  public void setAllAnnotationsOnlyRead(boolean enableOnlyRead) {
    Log.d("IAppPDFView", "setAllAnnotationsOnlyRead(): called");
    if (isReadOnly) {
      return;
    }
    if(mDocType == SPView.DocType.PDF) {
      int pageCount = (int) pdfDoc.getPages().getCount();
      for (int index = 0; index < pageCount; index++) {
        // Applies to every annotation of every author; no page is refreshed.
        SPAnnotation annotation = pdfDoc.getPages().getPage(index).loadAnnotation();
        while (annotation != null) {
          annotation.setReadOnly(enableOnlyRead);
          annotation = annotation.getNext();
        }
      }
    }
  }

  /**
   * 设置整篇文档为 显示或隐藏 签名、文字或音频
   *
   * @param visibleFlag true为显示
   * @param type        类型(ANNOT_SIGN(1)签名 ANNOT_TEXT(2)文字 ANNOT_SOUND(4)音频)
   */
  public void setAllAnnotationsVisible(boolean visibleFlag, int type) {
    Log.d("IAppPDFView", "setAllAnnotationsVisible(): called");
    if (isReadOnly) {
      return;
    }
    boolean hidden = !visibleFlag;
    int val = -1;
    // 1 stamp, 2 text, 4 sound; 3 and any other code leave val at -1.
    if (type == 1) {
      val = SPAnnotSubtype.SP_ANNOT_STAMP.ordinal();
    } else if (type == 2) {
      val = SPAnnotSubtype.SP_ANNOT_TEXT.ordinal();
    } else if (type == 3) {
    } else if (type == 4) {
      val = SPAnnotSubtype.SP_ANNOT_SOUND.ordinal();
    }
    if (mDocType != SPView.DocType.PDF) {
      return;
    }
    int pageCount = (int) pdfDoc.getPages().getCount();
    for(int index = 0; index < pageCount; index++) {
      SPAnnotation annotation = pdfDoc.getPages().getPage(index).loadAnnotation();
      while (annotation != null) {
        if(annotation.getType() == val) {
          annotation.setInvisible(hidden);
        }
        annotation = annotation.getNext();
      }
      // Each page is refreshed as soon as its annotations are processed.
      pdfDoc.refreshPage(index, false);
    }
  }

  /**
   * 设置注释(手写板)锁定
   *
   * @param isAnnotLock 锁定为true 解锁为false
   */
  public void setAnnotLocked(boolean isAnnotLock) {
    if (pdfView != null) {
      pdfView.setAnnotLock(isAnnotLock);
    }
  }

  /**
   * 设置注释只能进行阅读操作
   *
   * @param enableOnlyRead 是否是阅读操作
   * @param annotType      注释类型(SPAnnotSubtype的序号)
   */
  public void setAnnotationsOnlyRead(boolean enableOnlyRead, int annotType) {
    Log.d("IAppPDFView", "setAnnotationsOnlyRead(): called");
    if (isReadOnly) {
      return;
    }
    if(mDocType == SPView.DocType.PDF) {
      int pageCount = (int) pdfDoc.getPages().getCount();
      for (int index = 0; index < pageCount; index++) {
        SPAnnotation annotation = pdfDoc.getPages().getPage(index).loadAnnotation();
        while (annotation != null) {
          // annotType is compared with the subtype ordinal directly, so callers pass
          // SPAnnotSubtype ordinals rather than the 1..6 codes.
          if(annotation.getType() == annotType) {
            annotation.setReadOnly(enableOnlyRead);
          }
          annotation = annotation.getNext();
        }
      }
    }
  }

  /**
   * 根据用户名设置为 显示或隐藏 签名、文字或音频
   *
   * @param visibleFlag TRUE为显示
   * @param userName    文档中的用户名称
   */
  public void setAnnotationsVisible(boolean visibleFlag, String userName) {
    Log.d("IAppPDFView", "setAnnotationsVisible(): called");
    if (isReadOnly) {
      return;
    }
    if(mDocType == SPView.DocType.PDF) {
      boolean hidden = !visibleFlag;
      int pageCount = (int) pdfDoc.getPages().getCount();
      for(int index = 0; index < pageCount; index++) {
        SPAnnotation annotation = pdfDoc.getPages().getPage(index).loadAnnotation();
        while (annotation != null) {
          // Titles must equal userName exactly; every type of annotation by that author changes.
          if(annotation.getTitle().equals(userName)) {
            annotation.setInvisible(hidden);
          }
          annotation = annotation.getNext();
        }
        pdfDoc.refreshPage(index, false);
      }
    }
  }

  /**
   * 根据签名名称设置 显示或隐藏 当前签名或印章
   *
   * @param visibleFlag TRUE为显示
   * @param uniqueName  用户名的唯一标识
   */
  public void setAnnotationsVisibleByUnique(boolean visibleFlag, String uniqueName) {
    Log.d("IAppPDFView", "setAnnotationsVisibleByUnique(): called");
    if (isReadOnly) {
      return;
    }
    if(mDocType == SPView.DocType.PDF) {
      boolean hidden = !visibleFlag;
      int pageCount = (int) pdfDoc.getPages().getCount();
      for(int index = 0; index < pageCount; index++) {
        SPAnnotation annotation = pdfDoc.getPages().getPage(index).loadAnnotation();
        while (annotation != null) {
          if(annotation.getUniqueName().equals(uniqueName)) {
            annotation.setInvisible(hidden);
          }
          annotation = annotation.getNext();
        }
        pdfDoc.refreshPage(index, false);
      }
    }
  }

  /**
   * 设置所有手写注释是否可擦除
   *
   * @param enabled 是否可擦除 =TRUE表示可擦除
   */
  public void setCanEraseAnnot(boolean enabled) {
    Log.d("IAppPDFView", "setCanEraseAnnot(): called");
    if (isReadOnly) {
      return;
    }
    if (pdfView != null) {
      pdfView.setCanEraser(enabled);
    }
  }

  /**
   * 设置是否可移动Annot
   *
   * @param isCanMoveAnnot 是否可移动
   */
  public void setCanMoveAnnot(boolean isCanMoveAnnot) {
    this.isCanMoveAnnot = isCanMoveAnnot;
  }

  /**
   * 设置授权码
   *
   * @param authCode 授权码
   */
  public void setCopyRight(String authCode) {
    this.authCode = authCode;
  }

  /**
   * 设置自定义类型名称
   *
   * @param customType 自定义类型名称
   */
  public void setCustomType(String customType) {
    this.customType = customType;
  }

  /**
   * 设置文档缩放
   *
   * @param zoomRate 缩放百分比例 (1.0=100% 0.7=70%)
   */
  public void setDocumentZoom(float zoomRate) {
    Log.d("IAppPDFView", "setDocumentZoom(): called");
    if (isReadOnly) {
      return;
    }
    pdfView.setZoom(zoomRate);
  }

  /**
   * 设置单独Page手写注释擦除
   */
  public void setEBPenDeleteAnnot() {
    Log.d("IAppPDFView", "setEBPenDeleteAnnot(): called");
    if (isReadOnly) {
      return;
    }
    if (mPennableLayout != null) {
      // Touches on the pen layer go to handleEraserEvent, which erases only with an eraser tool or
      // in eraser mode and never consumes the event.
      mPennableLayout.setOnTouchListener((v, event) -> handleEraserEvent(v, event));
    }
  }


  /**
   * 设置指定表单域的内容
   *
   * @param fieldName 指定字段的名称
   * @param vaule     要设置的内容
   */
  public void setFieldContent(String fieldName, String vaule) {
    Log.d("IAppPDFView", "setFieldContent(): called");
    if (isReadOnly) {
      return;
    }
    if(mDocType == SPView.DocType.PDF) {
      if(fieldName == null) {
        return;
      }
      SPField field = pdfDoc.getFields().getRootField();
      while (field!= null) {
        // Only the first field with the name is set, and only its page refreshed.
        if(field.getName().equals(fieldName)) {
          field.setValue(vaule);
          int pageNum = field.getPageIndex();
          pdfDoc.refreshPage(pageNum, false);
          return;
        }
        field = field.getNext();
      }
    }
  }
  /**
   * 是否显示注释旁边的红色叉号
   * @param isShowRedCross 默认不显示(false)
   */
  public void setIsShowRedCross(boolean isShowRedCross){
    showRedCross = isShowRedCross;
  }

  /**
   * 设置KGHandwriteView的静态图片的注释(手写板)擦除
   *
   * @param kgHandwriteView 传进去的参数应该是手写板
   */
  public void setKgHandwriteViewEraserAnnot(PDFHandWriteView kgHandwriteView) {
    Log.d("IAppPDFView", "setKgHandwriteViewEraserAnnot(): called");
    if (isReadOnly) {
      return;
    }
    if (kgHandwriteView != null) {
      // Touches go to handleEraserTouch, and the view keeps its own handling since that returns
      // false.
      kgHandwriteView.setOnTouchListener((v, event) -> handleEraserTouch(v, event));
    }
  }

  /**
   * 设置手写注释(手写板)允许放大到的最大比例
   *
   * @param maxZoomRate 最大放大比例
   */
  public void setMaxPageZoom(float maxZoomRate) {
    Log.d("IAppPDFView", "setMaxPageZoom(): called");
    if (isReadOnly) {
      return;
    }
    if (pdfView != null) {
      pdfView.setMaxZoom(maxZoomRate);
    }
  }

  /**
   * 设置OFD字体路径
   * @param ofdFontDir 如："/mnt/sdcard/OFD_FONT"
   */
  public void setOfdFontPath(String ofdFontDir){
    if(!TextUtils.isEmpty(ofdFontDir)){
      this.ofdFontPath = ofdFontDir;
    }
  }

  /**
   * 设置离线的url
   *
   * @param url url
   */
  public void setOfflineUrl(String url) {
    this.fileName = url;
  }

  public void setOnClickLocateViewOkBtnListener(OnClickLocateViewOkBtnListener listener) {
    this.locateBtnListener = listener;
  }

  /**
   * 设置跳转页面时的跳转监听 (用于接收跳转页码，处理当前页码UI显示)
   * @param listener 回调对象
   */
  @Override
  public void setOnPageChangeListener(OnPageChangeListener listener) {
    // Before the page view exists the listener is kept in the inherited field.
    if(pdfView != null) {
      pdfView.setOnPageChangeListener(listener);
    }else {
      onPageChangeListener = listener;
    }
  }

  /**
   * 设置文档载入完成的加载监听
   * @param listener 回调对象
   */
  public void setOnPageLoadFinishListener(OnPageLoadFinishListener listener) {
    if(pdfView != null) {
      pdfView.setOnPageLoadFinishListener(listener);
    }else {
      onPageLoadFinishListener = listener;
    }
  }

  /**
   * 设置文档单页保存的监听
   * @param listener 回调对象
   */
  public void setOnSingleViewSaveListener(OnSingleViewSaveListener listener) {
    if(pdfView != null) {
      pdfView.setOnSingleViewSaveListener(listener);
    }else {
      onSingleViewSaveListener = listener;
    }
  }

  /**
   * 设置视图滑动时的监听
   * @param listener 回调对象
   */
  public void setOnViewMovedListener(OnViewMovedListener listener){
    if(pdfView != null) {
      pdfView.setOnViewMovedListener(listener);
    }else {
      onViewMovedListener = listener;
    }
  }


  /**
   * 以百分比形式设置文档缩放
   *
   * @param zoomRate 放大或缩小的比例(1.0是原始大小)
   */
  public void setPageZoom(float zoomRate) {
    Log.d("IAppPDFView", "setPageZoom(): called");
    if (isReadOnly) {
      return;
    }
    pdfView.setZoom(zoomRate);
    pdfView.commitZoom();
  }

  /**
   * 设置手写画笔颜色
   *
   * @param penColor 要设置的画笔颜色
   */
  public void setPenColor(int penColor) {
    Log.d("IAppPDFView", "setPenColor(): called");
    if (isReadOnly) {
      return;
    }
    pdfView.setPenColor(penColor);
  }

  /**
   * 设置手写画笔宽度
   *
   * @param width 设置手写画笔宽度
   */
  public void setPenWidth(float width) {
    Log.d("IAppPDFView", "setPenWidth(): called");
    if (isReadOnly) {
      return;
    }
    pdfView.setPenWidth(width);
  }

  /**
   * 设置阅读模式
   *
   * @param mode 阅读模式(SPView.ReadMode的序号)
   */
  public void setReadMode(int mode) {
    // Other values leave the mode unchanged; reloadView and the reopen paths apply the stored
    // mode.
    if(mode == SPView.ReadMode.SERIAL.ordinal()) {
      readMode = SPView.ReadMode.SERIAL;
    } else if(mode == SPView.ReadMode.SINGLE.ordinal()) {
      readMode = SPView.ReadMode.SINGLE;
    }
  }

  /**
   * 设置保存的时候是否只保存带有签名的
   *
   * @param saveRelativePageVector 保存的时候是否只保存带有签名的
   */
  public void setSaveRelativeVector(boolean saveRelativePageVector) {
    // Stored in isFirstLoad, which the vector EB saves receive.
    this.isFirstLoad = saveRelativePageVector;
  }

  /**
   * 是否支持EbenT7模式
   *
   * @param supportEbenT7Mode 默认是false
   */
  public void setSupportEbenT7Mode(boolean supportEbenT7Mode) {
    this.isHandwriting = supportEbenT7Mode;
  }

  /**
   * 设置时间水印(手写板)
   *
   * @param timeline 传入的时间信息
   */
  public void setTimeLine(String timeline) {
    Log.d("IAppPDFView", "setTimeLine(): called");
    if (isReadOnly) {
      return;
    }
    if(TextUtils.isEmpty(timeline)) {
      return;
    }
    this.timeLine = timeline;
    if (pdfView != null) {
      pdfView.setTimeLine(timeline);
    }
  }

  /**
   * 设置用户名的唯一标识(用户印章锁定)
   *
   * @param uniqueName 印章名称的唯一标识
   */
  public void setUniqueName(String uniqueName) {
    mUniqueName = uniqueName;
  }

  /**
   * 设置用户名(用于多个用户同时打开一个文档进行输入时)
   *
   * @param userName 注释关联的用户名称
   */
  public void setUserName(String userName) {
    mUserName = userName;
  }

  /**
   * 签章是否使用压感
   *
   * @param isVectorSign 是否使用压感 压感连笔为true 固定笔宽为false
   */
  public void setVectorSign(boolean isVectorSign) {
    this.isContinuousMode = isVectorSign;
  }

  /**
   * 显示确定/取消按钮的弹出框
   *
   * @param anchorView      弹出框依附的View(为null时使用定位图片)
   * @param pdfXY           要显示的区域
   * @param mode            模式
   * @param backgroundColor 背景颜色
   */
  public void showBtnPopup(final View anchorView, final RectF pdfXY, final int mode,
      final int backgroundColor) {
    Log.d("IAppPDFView", "showBtnPopup(): called");
    if (isReadOnly) {
      return;
    }
    // The popup is built once; later calls only recompute its position and show it again.
    if (popupWindow != null) {
      int[] xy = computePopupPosition(pdfXY, popupWindow.getContentView());
      int[] location = new int[2];
      getLocationOnScreen(location);
      if (anchorView == null) {
        popupWindow.showAtLocation(locateImageView, Gravity.NO_GRAVITY, xy[0] + location[0],
          xy[1] + location[1]);
      } else {
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xy[0] + location[0],
          xy[1] + location[1]);
      }
    } else {
      // 加载弹出框的布局
      int padding = SPLayoutUtil.dip2px(mContext, 8.0f);
      GradientDrawable gd = new GradientDrawable();
      gd.setCornerRadius(2);
      gd.setColor(Color.parseColor("#A0000000"));
      // 取消按钮
      TextView btnOK = new TextView(mContext);
      // btnOK carries the cancel label and closes through closeLocateSignature; btnCancel carries
      // the confirm label and calls confirmLocate. Confirm is added above cancel.
      btnOK.setText("取消");
      btnOK.setTextColor(Color.WHITE);
      btnOK.setTextSize(16.0f);
      btnOK.setPadding(padding, padding, padding, padding);
      btnOK.setBackgroundDrawable(gd);
      LinearLayout.LayoutParams MyLayoutParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      MyLayoutParams.topMargin = SPLayoutUtil.dip2px(mContext, 2);
      btnOK.setLayoutParams(MyLayoutParams);
      btnOK.setOnClickListener(v -> closeLocateSignature(v));
      // 确定按钮
      TextView btnCancel = new TextView(mContext);
      btnCancel.setText("确定");
      btnCancel.setTextColor(Color.WHITE);
      btnCancel.setTextSize(16.0f);
      btnCancel.setPadding(padding, padding, padding, padding);
      btnCancel.setBackgroundDrawable(gd);
      btnCancel.setOnClickListener(v -> confirmLocate(v));
      // 将两个按钮加入到容器中
      LinearLayout layout = new LinearLayout(mContext);
      layout.setOrientation(LinearLayout.VERTICAL);
      layout.setBackgroundColor(Color.TRANSPARENT);
      layout.setPadding(0, SPLayoutUtil.dip2px(mContext, 2), 0, 0);
      layout.addView(btnCancel);
      layout.addView(btnOK);
      popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
      popupWindow.setFocusable(false);
      // 计算坐标
      int[] xy = computePopupPosition(pdfXY, popupWindow.getContentView());
      // Coordinates from computePopupPosition are relative to this view and get its screen
      // position added.
      int[] location = new int[2];
      getLocationOnScreen(location);
      if (anchorView == null) {
        popupWindow.showAtLocation(locateImageView, Gravity.NO_GRAVITY, xy[0] + location[0],
          xy[1] + location[1]);
      } else {
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xy[0] + location[0],
          xy[1] + location[1]);
      }
    }
  }

  /**
   * 显示文档(将已赋值的SPDocument对象显示在View中)
   *
   * @param pdfDoc SPDocument对象
   */
  public void showView(SPDocument pdfDoc) {
    // Sets read-only state from the auth code like the open calls; a null document leaves the view
    // as it was.
    super.setDocType(SPView.DocType.PDF);
    if(TextUtils.isEmpty(authCode)) {
      isReadOnly = true;
    }else {
      isReadOnly = false;
      checkRegister();
    }
    if (null != pdfDoc) {
      super.setDocument(pdfDoc);
      super.showDocument();
    }
  }

  /**
   * 停止搜索
   */
  public void stopSearchText() {
    // Clears the highlighted matches and the current match, then redraws.
    pdfView.mSearchTextRect.clear();
    pdfView.mCurrRect = null;
    pdfView.invalidate();
  }

  /**
   * 撤销(上次)手写内容(手写板)
   */
  public void undoHandwriting() {
    Log.d("IAppPDFView", "undoHandwriting(): called");
    if(isReadOnly) {
      return;
    }
    pdfView.undoHandwriting();
  }

  /**
   * 更新Canvas的Rect位置
   *
   * @param annotId  注释ID
   * @param pageNum  所属页码
   * @param annotPdfX Annot的pdf坐标X
   * @param annotPdfY Annot的pdf坐标Y
   */
  public void updateAnnotRect(String annotId, int pageNum, int annotPdfX, int annotPdfY) {
    Log.d("IAppPDFView", "updateAnnotRect(): called");
    if (isReadOnly) {
      return;
    }
    if(mDocType == SPView.DocType.PDF) {
      // Finds the first annotation on the page with annotId and moves its lower-left corner to the
      // given user-space point, keeping width and height.
      SPAnnotation annotation  = pdfDoc.getPages().getPage(pageNum).loadAnnotation();
      while (annotation != null) {
        if(TextUtils.equals(annotation.getAnnotID(), annotId)) {
          break;
        }
        annotation = annotation.getNext();
      }
      SPRect rect = annotation.getRect();
      float width = rect.width();
      float height = rect.height();
      float[] pdfXY = {annotPdfX, annotPdfY, annotPdfX+ width, annotPdfY+height};
      annotation.setRect(pdfXY);
      annotation.updateAppearance();
      pdfDoc.refreshPage(pageNum, false);
      pdfView.refresh(pageNum);
    }
  }

  /**
   * 直接修改TextAnnot注释的文本内容
   *
   * @param annotID  注释ID
   * @param content 签名或注释的文本内容
   */
  public void updateTextAnnotContent(String annotID, String content) {
    Log.d("IAppPDFView", "updateTextAnnotContent(): called");
    if (isReadOnly) {
      return;
    }
    if(mDocType == SPView.DocType.PDF) {
      int pageCount = (int) pdfDoc.getPages().getCount();
      for(int index = 0; index < pageCount; index++) {
        SPAnnotation annotation = pdfDoc.getPages().getPage(index).loadAnnotation();
        while (annotation != null) {
          // Every match on any page gets the content; there is no appearance update or refresh.
          if(annotID != null && annotID.equals(annotation.getAnnotID())) {
            annotation.setContents(content);
          }
          annotation = annotation.getNext();
        }
      }
    }
  }
	
	/*****************************手写批注*******************************/
	
	/**
	 * 读取一个文件的前20个字节，返回16进制字符串。
	 * 
	 * @param filePath
	 * @return
	 */
	private String readFileHeader(String filePath) {
		// Reads up to 20 bytes and hex-encodes them with two lowercase digits per byte, 40
		// characters in all; any error returns the empty string.
		String bstr = "";
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			byte[] b = new byte[20];
			// A shorter file leaves the buffer's remaining bytes zero, which encode as "00" pairs.
			fis.read(b, 0, 20);
			bstr = bytesToHex(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bstr;
	}

	/**检测图片的格式 目前兼容PNG和JPEG<br/>
	 * 默认JPEG
	 * @param stampPath 图片路径
	 */
	private SPAnnotation.Image_Type detectImageType(String stampPath){
		String header = readFileHeader(stampPath);
		SPAnnotation.Image_Type type = SPAnnotation.Image_Type.JPEG;
		// bytesToHex yields lowercase, so the lowercase prefixes are the ones that match; JPEG is
		// the default for anything else.
		if(header.startsWith("FFD8FF") || header.startsWith("ffd8ff")){
			type = SPAnnotation.Image_Type.JPEG;
		} else if(header.startsWith("89504E47") || header.startsWith("89504e47")){
			type = SPAnnotation.Image_Type.PNG;
		}
		return type;
	}
	
	/**
	 * 保存电子手写批注,该方法先调用{#getPennableLayoutBitmap}方法,
	 * 再在后台线程中调用{#saveHandwriteBitmaps},保证不堵塞UI线程
	 */	
	private int savePennableHandwrite() {
		// Bitmaps are exported on the calling thread, clearing the pen strokes, before the task
		// writes files and annotations in the background.
		SparseArray<Bitmap> handwriteViews = getPennableLayoutBitmap(true);
		AsyncTask<SparseArray<Bitmap>, Void, SparseArray<String>> task =
				new AsyncTask<SparseArray<Bitmap>, Void, SparseArray<String>>() {
			public ProgressDialog progressDialog;
			
			@Override
			protected SparseArray<String> doInBackground(SparseArray<Bitmap>... params) {
				SparseArray<String> handwriteInfos = saveHandwriteBitmaps(params[0]);
				lastSizeScale = 0.0f;
				return handwriteInfos;
			}
			@Override
			protected void onPreExecute() {
				progressDialog = ProgressDialog.show(
						contextForPennableSave(IAppPDFView.this),"","正在保存...");
				super.onPreExecute();
			}
			
			@Override
			protected void onPostExecute(SparseArray<String> result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				//移除关闭所有的手写模块
				doCloseEBHandwriteView();

				for(int i =0; i< result.size(); i++){
					pdfViewForPennableRefresh(IAppPDFView.this).refresh(result.keyAt(i));
				}
				
				if(handwritingListenerForPennableCheck(IAppPDFView.this) != null){
					handwritingListenerForPennableNotify(IAppPDFView.this).onHandwritingSaved(null);
				}
			}
		};
		// The task runs only when some page had strokes; the number of pages saved is returned,
		// else 0.
		if(handwriteViews != null && handwriteViews.size() != 0){
			
			task.execute(handwriteViews);
			return handwriteViews.size();
			
		}else {
			return 0;
		}
	}
	
	/**
	 * 在当前线程保存电子手写批注，并移除手写层
	 */
	private void saveHandwriteAndRemovePennable() {
		// Same work as savePennableHandwrite but entirely on the calling thread, without a dialog
		// or listener call.
		SparseArray<String> handwriteInfos = saveHandwriteBitmaps(getPennableLayoutBitmap(true));
		if (mPennableLayout != null) {
			rootLayout.removeView(mPennableLayout);
			mPennableLayout = null;
		}
		for (int i = 0; i < handwriteInfos.size(); i++) {
			pdfView.refresh(handwriteInfos.keyAt(i));
		}
		lastSizeScale = 0.0f;
	}
	
	private void dismissRegisterDialog() {
		// The cast requires mContext to be an Activity; onRegisterDialog passes null instead for
		// other contexts.
		appRegister.closeDialog((Activity)mContext);
	}
	
	private void addBackgroundLayer() {
		// Adds a full-screen view with the text annotation background directly to rootLayout.
		RelativeLayout bgLayout = new RelativeLayout(mContext);
		bgLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		View bgView = new View(mContext);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
		lParams.setMargins(0,0,0,0);
		bgView.setLayoutParams(lParams);
		bgView.setBackgroundDrawable(SPLayoutUtil.getTextAnnotBG(mContext));
		rootLayout.addView(bgView);
	}
	
	/**
	 * 打开指定路径的pdf文件，替换当前文档
	 * 
	 * @param pdfFilePath
	 * @return 0：成功，其他数字失败
	 */
	private int loadPdfFile(String pdfFilePath){
		
		// Opens into a temporary document, so the current one is closed and replaced only on
		// success.
		int result = -1;
		super.setDocType(SPView.DocType.PDF);
		SPDocument tempPdfDoc = new SPDocument();
		result = (int) tempPdfDoc.open(pdfFilePath);
		if(result == 0){
			pdfDoc.close();
			pdfDoc = tempPdfDoc;
			if(pdfView != null) {
				pdfView.setDocument(pdfDoc);
				pdfView.reLoadView(readMode, true);
			}
		} else {
			tempPdfDoc.close();
		}

		return result;
	}

	/**
	 * Reads the whole file in 4 KB chunks and decodes it with the platform charset; any error
	 * returns the empty string.
	 */
	private String readFileAsString(String path) {
		Log.d("Marlow", path);
		String result = "";
		try {
			FileInputStream inputStream = new FileInputStream(path);
			byte[] bytes = new byte[1024 * 4];
			Log.d("Marlow", "bytes");
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			int len;
			while ((len = inputStream.read(bytes)) != -1) {
				outputStream.write(bytes, 0, len);
			}
			Log.d("Marlow", "inputStream");
			inputStream.close();
			outputStream.close();
			result = new String(outputStream.toByteArray());
			Log.d("Marlow", result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 打开定位签章的浮动控件
	 * 
	 * @param bitmap
	 *            签章的bitmap图片
	 * @param scale
	 *            签章的图片宽高比
	 * @param backgroundColor
	 *            定位签章View的背景色
	 * @param isShowBtn
	 *            是否要显示"确定"按钮
	 */
	public LocateSignatureView openLocateSignature(final Bitmap bitmap,
			final float scale, final int backgroundColor, boolean isShowBtn) {
		// Position -1 centers the frame.
		return openLocateSignature(bitmap, scale, backgroundColor, isShowBtn, -1, -1);
	}

	private void addHandwriteStamp(final PDFHandWriteView handWriteView, final SPRect area, final int pageIndex) {

		// area is the target rectangle in page user space.
		AsyncTask<Void, Void, Void> addStampTask = new AsyncTask<Void, Void, Void>() {

			public ProgressDialog progressDialog;

			@Override
			protected Void doInBackground(Void... params) {
				float width = area.width();
				float height = area.height();

				RectF rect = handWriteView.getAdjustiveCoordinatesRect(1.0f);

				SPRect puv =pdfDocForHandwriteStampBounds(IAppPDFView.this).getPageBounds(pageIndex, SPBoxEnum.CROP);

				DisplayMetrics dm = new DisplayMetrics();
				dm = getResources().getDisplayMetrics();
				float density = dm.density;

				// Compares the strokes' size in page units with the area, per axis, and keeps the
				// larger, e.g. 1.2 across and 0.8 down give 1.2.
				float scalex = rect.width() *puv.width() /  pdfViewForHandwriteStampScaleX(IAppPDFView.this).getWidth() / width;
				float scaley = rect.height() * puv.height() / pdfViewForHandwriteStampScaleY(IAppPDFView.this).getHeight() / height;
				float scale = 0.0f;
				if (scalex > scaley) {
					scale = scalex;
				}
				else {
					scale = scaley;
				}
				long rotate = getPdfDoc(IAppPDFView.this).getPageRotate(pageIndex) % 360;
				//添加笔迹信息
				String vertorInfo = handWriteView.getVertorInfo(pdfViewForHandwriteStampWidth(IAppPDFView.this)
						.getWidth(), density, pdfViewForHandwriteStampZoom(IAppPDFView.this)
						.getZoom(), puv.width(), rect.left, rect.bottom,
						0.0f, 0.0f, scale, (int) rotate);

				SPPage page = pdfDocForHandwriteStampPage(IAppPDFView.this).getPages().getPage(pageIndex);
				if (page != null) {
					SPAnnotation annotation = page
							.addAnnotation(SPAnnotSubtype.SP_ANNOT_STAMP);
					if(isMultiplyBlendMode(IAppPDFView.this)) {
						annotation.setBlendMode("Multiply");
					}
					annotation.setTitle(getUserName());
					annotation.setRect(new float[]{area.llx, area.lly, area.urx, area.ury});
					annotation.setVertorData(area.llx, area.lly, area.urx, area.ury,
							vertorInfo);
					annotation.setAnnotID(null);
					annotation.updateAppearance();

					page.free(); // release resource.
					pdfDocForHandwriteStampRefresh(IAppPDFView.this).refreshPage(pageIndex, false);
				}

				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(
						contextForHandwriteStampSave(IAppPDFView.this), "", "正在保存...");
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				pdfViewForHandwriteStampRefresh(IAppPDFView.this).refresh(pageIndex);
				if(handwritingListenerForHandwriteStampCheck(IAppPDFView.this) != null){
					handwritingListenerForHandwriteStampNotify(IAppPDFView.this).onHandwritingSaved(null);
				}
			}

		};

		addStampTask.execute();
	}


	private int openPdfFile(String pdfFilePath) {
		// The new document is handed to setDocument and showDocument directly; read-only state
		// comes from the auth code.
		super.setDocType(SPView.DocType.PDF);
		int result = -1;
		
		if(TextUtils.isEmpty(authCode)){
			isReadOnly = true;
		} else {
			isReadOnly = false;
			checkRegister();
		}
		
		SPDocument tempPdfDoc = new SPDocument();
		result = (int) tempPdfDoc.open(pdfFilePath);
		if(result == 0){
			Log.i("IAppPDFView", "====pdf result: " + result);
			super.setDocument(tempPdfDoc);
			super.showDocument();
		}

		return result;
	}

	/**
	 * 转换矩形框为屏幕上的矩形框<br>
	 * 
	 * @param rect 矩形框
	 * @param pageIndex 页索引号
	 * @return 屏幕上矩形
	 */
	public RectF getAnnotRectInScreen(SPRect rect, int pageIndex) {
		
		// The rectangle's upper-left (llx, ury) and lower-right (urx, lly) corners are converted,
		// because user space has y growing upward; scroll is then subtracted to give screen
		// coordinates.
		float [] pointA = new float[2];
		float [] pointC = new float[2];
		
		pointA[0] = rect.llx;
		pointA[1] = rect.ury;		
		pointC[0] = rect.urx;
		pointC[1] = rect.lly;
		
		pdfView.coordinateUserToView(pageIndex, pointA);
		pdfView.coordinateUserToView(pageIndex, pointC);
				
		RectF result = new RectF(pointA[0] - pdfView.getScrollX(),
				pointA[1] - pdfView.getScrollY(), pointC[0] - pdfView.getScrollX(),
				pointC[1] - pdfView.getScrollY());
		
		return result;
	}

	/**
	 * 打开定位签章的浮动控件
	 * 
	 * @param bitmap
	 *            签章的bitmap图片
	 * @param scale
	 *            签章的图片宽高比
	 * @param backgroundColor
	 *            定位签章View的背景色
	 * @param isShowBtn
	 *            是否要显示"确定"按钮
	 * @param xPos
	 *            指定签章的x坐标，小于0时居中显示
	 * @param yPos
	 *            指定签章的y坐标，小于0时居中显示
	 */
	public LocateSignatureView openLocateSignature(final Bitmap bitmap,
			final float scale, final int backgroundColor, boolean isShowBtn,
			float xPos, float yPos) {
		Log.d("IAppPDFView", "openLocateSignature(): called");
		if (isReadOnly) {
			return null;
		}

		// A given position must lie on the current page, otherwise a toast and null.
		int pageNo = getCurrentPageNo();
		if (xPos >= 0 && yPos >= 0) {
			if(pageNo != pdfView.pageIndexFromPoint(xPos, yPos)) {
				// 坐标不在当前页
				ToastUtils.showToast(mContext, "坐标未在当前页面中！");
				return null;
			}
		}

		RectF bounds = pdfView.getPageViewBounds(pageNo);
		Log.i("IAppPDFView", "====locate bounds:" + bounds);
		RectF visibleRect = pdfView.getViewRect();
		RectF frameRect = new RectF(pdfView.getViewRect());
		Log.i("IAppPDFView", "====locate visibleRect:" + frameRect);
		frameRect.intersect(bounds);
		Log.i("IAppPDFView", "====locate visibleRect after:" + frameRect);
		int top = 0;
		// Same three cases as openLocateSignatureNew; top is the visible area's screen top.
		if(frameRect.left == visibleRect.left && frameRect.top == visibleRect.top) {
			handwriteRect = new RectF(0, 0, frameRect.width(), frameRect.height());
		}else if(frameRect.left == bounds.left && frameRect.top == bounds.top) {
			top = (int) bounds.top - pdfView.getScrollY();
			handwriteRect = new RectF(bounds.left, top, frameRect.width(), top + frameRect.height());
		} else {
			top = getHeight() - (int) frameRect.height();
			handwriteRect = new RectF(0, top, frameRect.width(), top + frameRect.height());
		}

		int w = (int) frameRect.width();
		int h = (int) frameRect.height();
		Log.i("IAppPDFView", "====locate view w&h:(" + w + ", " + h + ")");

		RectF rect = null;
		// Without a position the frame is centered in the upper two thirds; scale other than 0 or
		// 1 makes it a square of side w / scale.
		if (xPos < 0|| yPos < 0) {
			if (scale != 0 && scale != 1) {
				// 等比缩放
				float width = w;
				float size = width / scale;
				Log.i("IAppPDFView", "====locate size:" + size);
				rect = new RectF((width - size) / 2f, top + (h * 2 / 3f - size) / 2, (width - size) / 2f + size, top
						+ (h * 2 / 3f - size) / 2 + size);
				Log.i("IAppPDFView", "====locate rect first:(" + rect.left + ", " + rect.top + ", " + rect.right + ", " + rect.top + ")");

			} else {
				// 不缩放
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				Log.i("IAppPDFView", "====locate bitmap w&h:(" + width + ", " + height + ")");
				rect = new RectF((w - width) / 2f, top + (h * 2 / 3f - height) / 2f, (w - width) / 2f + width, top
						+ (h * 2 / 3f - height) / 2f + height);
				Log.i("IAppPDFView", "====locate rect:(" + rect.left + ", " + rect.top + ", " + rect.right + ", " + rect.bottom + ")");
				Log.i("IAppPDFView", "====signatureBitmap width & height:(" + bitmap.getWidth() + ", " + bitmap.getHeight() + ")");
			}
		} else {
			float width, height;
			if (scale != 0 && scale != 1) {
				width = w / scale;
				height = width;
			} else {
				width = bitmap.getWidth();
				height = bitmap.getHeight();
			}
			// A given yPos is measured from the visible area's top, so top is added.
			rect = new RectF(xPos, top + yPos, xPos + width, top + yPos + height);
		}

		return showLocateSignature(bitmap, rect, backgroundColor, isShowBtn);
	}

	/**
	 * 保存手写批注到文档
	 * 
	 * @param pdfHandwriteView 手写视图
	 * @param isAddSignature 是否也保存图片
	 */
	public void closeAreaHandwrite(PDFHandWriteView pdfHandwriteView,
			boolean isAddSignature) {
		Log.d("IAppPDFView", "closeAreaHandwrite(): called");
		if (isReadOnly) {
			return;
		}

		if (areaHandwriteView == null) {
			return;
		}

		// Pen type 0 in handwriting or continuous mode becomes a vector stamp on PDF; anything
		// else is saved as an image.
		if ((isHandwriting || isContinuousMode) && pdfHandwriteView.getPenType() == 0) {
			if (mDocType == SPView.DocType.PDF) {
				saveHandwriteAsStamp(pdfHandwriteView, areaHandwriteView.getFloatFrameRect());
			} else if (mDocType == SPView.DocType.OFD) {
				ToastUtils.showToast(mContext, "暂不支持ofd文档插入矢量批注功能。");
			}
		} else {
			
			saveHandwriteAsImage(pdfHandwriteView, isAddSignature, areaHandwriteView.getFloatFrameRect());
		}

		// The frame is removed at once while the save itself may still be running in the
		// background.
		rootLayout.removeView(areaHandwriteView);
		areaHandwriteView = null;
	}

	/**
	 *  显示文档
	 *  
	 *  @param tempOfdDoc 要显示的OFD文档
	 */
	public void showView(KgOfdDocument tempOfdDoc) {
		super.setDocType(SPView.DocType.OFD);
		if(TextUtils.isEmpty(authCode)){
			isReadOnly = true;
		} else {
			isReadOnly = false;
			checkRegister();
		}
		
		if (tempOfdDoc != null) {
			super.setDocument(tempOfdDoc);
			super.showDocument();
		}
	}

	/**
	 * 填充书签目录结构
	 * @param bookmark
	 * @param level
	 */
	private void collectBookmarks(SPBookmark bookmark, int level) {
		// Pre-order walk: the entry, its children one level deeper, then the next sibling through
		// recursion at the same level, so a long sibling chain nests that many calls.
		if (bookmark==null) {
			return;
		}
		outlineLinks.add(new OutlineLink(bookmark.getTitle(), bookmark, level));
		SPBookmark child = bookmark.getChild();
		if (child != null) {
			collectBookmarks(child, level+1);
		}
		bookmark = bookmark.getNext();
		collectBookmarks(bookmark, level);
	}

	private int openOfdDocument(String pdfFilePath) {
		super.setDocType(SPView.DocType.OFD);
		KgOfdDocument tempOfdDoc = new KgOfdDocument();
		
		int result =  - 1;
		// Opened into a temporary document so the current one is closed and replaced only on
		// success.
		result = (int) tempOfdDoc.open(pdfFilePath, ofdFontPath);
		
		if (result == 0) {
			ofdDoc.closeDocument();
			ofdDoc = tempOfdDoc;
			if(pdfView != null) {
				pdfView.setDocument(ofdDoc);
				pdfView.reLoadView(readMode, true);
			}
		}
		else {
			tempOfdDoc.closeDocument();
		}

		return result;
	}

	/**
	 * 打开文档
	 * 
	 * @param doc
	 *            文档字节数组
	 * @return 0：成功，其他数字失败
	 */
	public int openDocument(byte[] doc) {
		Log.d("IAppPDFView", "openDocument(): called");
		// Byte input is always treated as PDF.
		super.setDocType(SPView.DocType.PDF);
		int result = -1;
		
		if(TextUtils.isEmpty(authCode)){
			isReadOnly = true;
		} else {
			isReadOnly = false;
			checkRegister();
		}
		
		SPDocument tempPdfDoc = new SPDocument();
		result = (int) tempPdfDoc.open(doc);
		if(result == 0){
			super.setDocument(tempPdfDoc);
			super.showDocument();
			pdfView.goToPage(0);
		} 

		return result;
	}

	/**
	 * 隐藏或显示文档上批注内容
	 * 
	 * @param visible
	 *            批注内容的显示标志
	 * @param tag
	 *            批注的作者名
	 * @param annotationType 批注类型：1 签章，2 文本，4 语音
	 */
	public void setAnnotationsVisible(boolean visible, String tag, int annotationType) {
		Log.d("IAppPDFView", "setAnnotationsVisible(): called");
		if (isReadOnly)
		{
			return;
		}
		
		boolean flag = !visible;
		int curAnnotType = -1;
		// Only codes 1, 2 and 4 map to a type; any other leaves -1.
		if (annotationType == 1) {
			curAnnotType = SPAnnotSubtype.SP_ANNOT_STAMP.ordinal();
		}else if (annotationType == 2) {
			curAnnotType = SPAnnotSubtype.SP_ANNOT_TEXT.ordinal();
		}else if (annotationType == 4) {
			curAnnotType = SPAnnotSubtype.SP_ANNOT_SOUND.ordinal();
		}
		
		int pageCount = (int) pdfDoc.getPages().getCount();
		for (int i = 0; i < pageCount; i++) {
			SPAnnotation annotation = pdfDoc.getPages().getPage(i).loadAnnotation();
			while (annotation != null) {
				if (annotation.getTitle().equals(tag)
						&& annotation.getType() == curAnnotType) {
					// 相同则设置是否可见
					annotation.setInvisible(flag);
				}
				annotation = annotation.getNext();
			}
			pdfDoc.refreshPage(i, false);
		}
	}

	/**
	 * 填充书签目录结构
	 * 
	 * @param bookmark
	 * @param level
	 */
	private void collectOfdOutlines(KgOfdOutline bookmark, int level) {
		// Same walk as collectBookmarks over OFD outline entries.
		if (bookmark == null) {
			return;
		}
		outlineLinks.add(new OutlineLink(bookmark.getOutlineTitle(), bookmark,
				level));
		KgOfdOutline child = bookmark.getChild();
		if (child != null) {
			collectOfdOutlines(child, level + 1);
		}
		bookmark = bookmark.getNext();
		collectOfdOutlines(bookmark, level);
	}

	/**
	 * 隐藏定位签章
	 * 
	 * @param v
	 *            触发的视图
	 */
	private void hideLocateViews(View v) {
		// Confirms the current frame: the popup closes and the rectangle, read before removal, is
		// reported as accepted.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		RectF rect = locateSignatureView.getFloatFrame();
		rootLayout.removeView(locateSignatureView);
		rootLayout.removeView(locateImageView);
		notifyLocateResult(true, rect);
	}

	private void collectCustomtags(KgOfdCustomtag custag, int level) {
		// Same pre-order walk over OFD custom tags.
		if (custag == null) {
			return;
		}
		outlineLinks.add(new OutlineLink(custag.getTitle(), custag, level));
		Log.i("IAppPDFView", "====customtag getChild");
		KgOfdCustomtag child = custag.getChild();
		if (child != null) {
			Log.i("IAppPDFView", "====customtag child enum");
			collectCustomtags(child, level + 1);
		}
		Log.i("IAppPDFView", "====customtag getNext");
		KgOfdCustomtag brother = custag.getNext();
		Log.i("IAppPDFView", "====customtag next enum");
		collectCustomtags(brother, level);
	}
    private static final String TAG = IAppPDFView.class.getSimpleName();

    private ImageView locateIconView;

    private void addVectorStamp(boolean isRefresh, PDFHandWriteView phwv, Rect rect, int pageNo) {
        // locateZoom starts at 1; rotated pages use the crop box width over height, and a given
        // rect overrides both with the larger capture-to-target ratio.
        float locateZoom = 1;
        RectF captureRectF = phwv.getAdjustiveCoordinatesRect(1);

        // page No.
        int pageno = -1;
        if (pageNo == -1) {
            // -1 takes the page under the strokes' top-left corner.
            pageno = pdfView.pageIndexFromPoint(captureRectF.left, captureRectF.top);
        } else
            pageno = pageNo;

        handwriteInfoPageIndex = pageno;

        long rotate = pdfDoc.getPageRotate(pageno);
        Log.i(TAG, "====first rotate:" + rotate);

        rotate = rotate % 360;
        Log.i(TAG, "====second rotate:" + rotate);

        // Screen density, e.g. 3.0 on an xxhdpi device, passed to the vector conversion.
        float pdfScale = this.getResources().getDisplayMetrics().density;

        SPRect pageRect = pdfDoc.getPageBounds(pageno, SPBoxEnum.CROP);
        Log.i(TAG, "====pageRect w&h:(" + pageRect.width() + ", " + pageRect.height() + ")");

        if (rotate == 90 || rotate == 270) {
            Log.i(TAG, "====zoomFactor");
            locateZoom = pageRect.width() / pageRect.height();
        }

        if (rect != null) {
            locateZoom = Math.max(captureRectF.width() / rect.width(),
                    captureRectF.height() / rect.height());
        }

        PointF leftBottom, rightTop;
        if (rect != null) {
            leftBottom = new PointF(rect.left, rect.bottom);
            rightTop = new PointF(rect.right, rect.top);
        } else {
            leftBottom = new PointF(captureRectF.left, captureRectF.bottom);
            rightTop = new PointF(captureRectF.right, captureRectF.top);
        }

        pdfView.coordinateViewToUser(pageno, leftBottom);
        pdfView.coordinateViewToUser(pageno, rightTop);

        // Conversion may flip corners on rotated pages, so both axes are reordered to give x0 < x1
        // and y0 < y1.
        if (leftBottom.x > rightTop.x) {
            float tempf;
            tempf = leftBottom.x;
            leftBottom.x = rightTop.x;
            rightTop.x = tempf;
        }
        if (leftBottom.y > rightTop.y) {
            float tempf;
            tempf = leftBottom.y;
            leftBottom.y = rightTop.y;
            rightTop.y = tempf;
        }

        // coordinate direction fixed
        if (rotate == 90)
            rotate = 270;
        else if (rotate == 270) {
            rotate = 90;
        }

        // Vector data comes from the page's 1:1 view width, density, current zoom, crop width and
        // capture rectangle, with the rotation swapped above.
        String vectorOri = phwv.getVertorInfo((int) pdfView.getPageView1fBounds(handwriteInfoPageIndex).width(),
                pdfScale, pdfView.getZoom(), pageRect.width(), captureRectF.left, captureRectF.bottom,
                captureRectF.right, captureRectF.top, locateZoom, (int) rotate);
        SPPage page = pdfDoc.getPages().getPage(pageno);

        if (page != null) {
            SPAnnotation stamp = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_STAMP);
            if (isMultiplyBlendMode)
                stamp.setBlendMode("Multiply");

            String userName = getUserName();
            stamp.setTitle(userName);
            String annotInfo = annotInfo2Json("Stamp", userName, "", null);
            stamp.setAnnotInfo(annotInfo);
            stamp.setUniqueName(SPReaderViews.mUniqueName);
            float[] coordinates = { leftBottom.x, // x0
                    leftBottom.y, // y0
                    rightTop.x, // x1
                    rightTop.y // y1
            };
            stamp.setRect(coordinates);

            stamp.setVertorData(leftBottom.x, leftBottom.y, rightTop.x, rightTop.y, vectorOri);
            stamp.setAnnotID(null);

            stamp.updateAppearance();
            page.free();
            pdfDoc.refreshPage(pageno, false);
            if (isRefresh) {
                pdfView.refresh(pageno);
            }
        }
    }

    public boolean saveBitmap2File(String strFileName, Bitmap bmp, Bitmap.CompressFormat format,
            boolean isForceCreate) {
        // Like the quality overload but fixed at 75, and it recycles bmp after writing, so callers
        // must not use that bitmap afterwards.
        File file = new File(strFileName);
        File parent = new File(file.getParent());
        if (!parent.exists()) {
            parent.mkdirs();
        }

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        Bitmap JPEGbg = null;
        // JPEG has no alpha, so the bitmap is drawn over white into an ARGB_8888 copy first.
        if (format == Bitmap.CompressFormat.JPEG) {
            JPEGbg = bmp.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(JPEGbg);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bmp, 0, 0, null);
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            if (JPEGbg != null) {
                JPEGbg.compress(format, 75, fos);
            } else {
                bmp.compress(format, 75, fos);
            }
            fos.close();

            if (JPEGbg != null) {
                JPEGbg.recycle();
            }
            bmp.recycle();
            System.gc();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取批注列表信息
     */
    public ArrayList<Annotation> getAnnotationList(byte filter) {
        Log.d(TAG, "getAnnotationList(): called");
        if (isReadOnly) {
            return null;
        }
        if (mDocType == SPView.DocType.PDF) {
            // Filter bits are those of getAnnotationsByFlags; OFD and read-only give null.
            return getAnnotationsByFlags(filter);
        }

        return null;
    }

    /**
     * 导入印章批注
     * 
     * @param index
     *            页码索引
     * @param x
     *            左
     * @param y
     *            上
     * @param imgFilePath
     *            图片路径
     * @param authorName
     *            用户名
     * @param type
     *            类型
     */
    private void importImageAnnot(int index, float x, float y, float w, float h,
            String imgFilePath, String authorName, String createTime, int type, String annotID,
            String uniqueName, String annotInfo, float imgW, float imgH, int rotate) {
        Log.d(TAG, "importImageAnnot(): called");

        // Only PDF with a page index other than -1; rotate -1 keeps the page's own rotation.
        if (index != -1 && mDocType == SPView.DocType.PDF) {
            float[] coordinates = new float[4];
            long curPageRotate = pdfDoc.getPageRotate(index);
            Log.i(TAG, "====rotate:" + rotate);
            if (rotate != -1) {
                curPageRotate = rotate;
            }

            curPageRotate = curPageRotate % 360;

            if (curPageRotate == 270 || curPageRotate == 90) {
                coordinates[0] = x; // x0
                coordinates[1] = y; // y0
                coordinates[2] = x + w; // x1
                coordinates[3] = y + h; // y1
            } else if (curPageRotate == 180 || curPageRotate == 0) {
                coordinates[0] = x; // x0
                coordinates[1] = y; // y0
                coordinates[2] = x + w; // x1
                coordinates[3] = y + h; // y1
            }
            SPAnnotation.Image_Type imgtype = getImageType(imgFilePath);

            SPPage page = pdfDoc.getPages().getPage(index);
            page.load();

            SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_STAMP);

            long laterpageRotate = page.getRotation();

            Log.d(TAG, "importImageAnnot(): setRect before:[" + coordinates[0] + ","
                    + coordinates[1] + "," + coordinates[2] + "," + coordinates[3] + "]");
            annot.setRotation(laterpageRotate);
            annot.setRect(coordinates);

            Log.d(TAG, "importImageAnnot(): setRect end:[" + coordinates[0] + "," + coordinates[1]
                    + "," + coordinates[2] + "," + coordinates[3] + "]");

            if (authorName != null) {
                annot.setTitle(authorName);
            }
            if (createTime != null) {
                Log.i(TAG, "====image annot create time:" + createTime);
                annot.setCreationDate(createTime);
            }
            if (annotInfo == null || annotInfo.equals("")) {
                annotInfo = annotInfo2Json("Stamp", authorName, imgFilePath, null);
            }
            annot.setAnnotInfo(annotInfo);
            annot.setAnnotID(annotID);
            if (!TextUtils.isEmpty(uniqueName)) {
                annot.setUniqueName(uniqueName);
            } else {
                annot.setUniqueName(SPReaderViews.mUniqueName);
            }

            if (isMultiplyBlendMode)
                annot.setBlendMode("Multiply");

            // On 90 and 270 degree pages the image width and height are swapped for the
            // appearance.
            if (curPageRotate == 270 || curPageRotate == 90) {
                annot.setImageAppearanceFromHandleV2(imgtype, imgFilePath, imgH, imgW);
            } else {
                annot.setImageAppearanceFromHandleV2(imgtype, imgFilePath, imgW, imgH);
            }
            annot.setRotation(laterpageRotate);
            annot.updateAppearance();

            page.free();
            pdfDoc.refreshPage(index, false);
        }
    }

    /**
     * 获取文档中批注列表
     */
    public ArrayList<Annotation> getAnnotationList(int[] typeList) {
        Log.d(TAG, "getAnnotationList(): called");
        if (isReadOnly) {
            return null;
        }

        if (mDocType == SPView.DocType.PDF) {
            if (typeList == null) {
                return null;
            } else {
                int specailAnnotID = -1;
                int[] typeArray = new int[typeList.length];
                // Each code maps as in getAnnotationList(int), at the same position in typeArray.
                for (int i = 0; i < typeList.length; i++) {
                    if (typeList[i] == 1) {
                        specailAnnotID = SPAnnotSubtype.SP_ANNOT_STAMP.ordinal();
                        typeArray[i] = specailAnnotID;
                    } else if (typeList[i] == 2) {
                        specailAnnotID = SPAnnotSubtype.SP_ANNOT_TEXT.ordinal();
                        typeArray[i] = specailAnnotID;
                    } else if (typeList[i] == 3) {
                        specailAnnotID = -1;
                        typeArray[i] = specailAnnotID;
                    } else if (typeList[i] == 4) {
                        specailAnnotID = SPAnnotSubtype.SP_ANNOT_SOUND.ordinal();
                        typeArray[i] = specailAnnotID;
                    } else if (typeList[i] == 5) {
                        specailAnnotID = SPAnnotSubtype.SP_ANNOT_FREE_TEXT.ordinal();
                        typeArray[i] = specailAnnotID;
                    } else if (typeList[i] == 6) {
                        specailAnnotID = SPAnnotSubtype.SP_ANNOT_LINE.ordinal();
                        typeArray[i] = specailAnnotID;
                    }
                }
                return getAnnotationsByTypes(typeArray);
            }
        }

        return null;
    }

    /**
     * 保存文本批注
     * 
     * @param annot
     *            批注信息
     * @param px
     *            横坐标
     * @param py
     *            纵坐标
     */
    public void doSaveTextAnnot(Annotation annot, float px, float py, int type) {
        Log.d(TAG, "doSaveTextAnnot(): called");
        if (isReadOnly) {
            return;
        }
        int index = -1;
        PointF pt;
        index = pdfView.pageIndexFromPoint(px, py);
        if (index == -1) {
            return;
        }
        SPPage page = pdfDoc.getPages().getPage(index);
        SPAnnotation text = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_TEXT);

        text.setTitle(annot.getAuthorName());
        text.setCreationDate(annot.getCurDateTime());
        text.setContents(annot.getAnnoContent());
        pt = new PointF(px, py);
        pdfView.coordinateViewToUser(index, pt);

        // 按页面宽度换算批注图标大小
        int zoomFactor = 1;
        float pdfPageWidth = page.getWidth();
        float curPageRatio = 595f / pdfPageWidth;

        // type enlarges the icon: half-size is type+10 by type+9 units on a 595-wide page, e.g.
        // type 2 gives 12 by 11.
        zoomFactor = Math.round((type + 10) / curPageRatio);
        int zoomFactorY = Math.round((type + 9) / curPageRatio);
        float[] coordinates = { pt.x - zoomFactor, // x0
                pt.y - zoomFactorY, // y0
                pt.x + zoomFactor, // x1
                pt.y + zoomFactorY // y1
        };

        text.setRect(coordinates);
        text.setRotation(page.getRotation());
        float[] cs = { 1, 1, 0 };
        text.setColor(cs);
        text.setBorderWidth(0.0f);
        text.setFreeTextLineFeed(1);
        text.setAnnotID(null);
        if (!TextUtils.isEmpty(annot.getUniqueName())) {
            text.setUniqueName(annot.getUniqueName());
        } else {
            text.setUniqueName(SPReaderViews.mUniqueName);
        }

        text.updateAppearance();
        page.free();
        pdfDoc.refreshPage(index, false);
        pdfView.refresh(index);
    }

    private int openOfdFile(String filePath) {
        super.setDocType(SPView.DocType.OFD);

        // checkRegister runs even without an auth code, and isReadOnly keeps its earlier value.
        checkRegister();
        KgOfdDocument ofdDocument = new KgOfdDocument();
        int ret = (int) ofdDocument.open(filePath, ofdFontPath);

        if (ret == 0) {
            super.setDocument(ofdDocument);
            super.showDocument();
        }

        return ret;
    }

    /**
     * 智能定位签署
     * 
     * @param signatureBmap
     *            签名图片
     * @param outsideWidth
     *            用于定位签署的初始窗口宽度
     * @param outsideHeight
     *            用于定位签署的初始窗口高度
     * @param locateBackgroundClr
     *            定位窗口背景色
     * @param dragAreaClr
     *            定位窗口拖拽试图背景色
     */
    public MovableLayout openLocateSignatureNew(Bitmap signatureBmap, int outsideWidth,
            int outsideHeight, final int locateBackgroundClr, final int dragAreaClr) {
        Log.d(TAG, "openLocateSignatureNew(): called");
        if (isReadOnly) {
            return null;
        }

        int currentPageIdx = getCurrentPageNo();
        RectF pageBounds = pdfView.getPageViewBounds(currentPageIdx);
        Log.i(TAG, "====locate bounds:(" + pageBounds.left + ", " + pageBounds.top + ", "
                + pageBounds.right + ", " + pageBounds.bottom + ")");

        RectF locateBound = pdfView.getViewRect();
        RectF visibleRectF = new RectF(locateBound);

        Log.i(TAG, "====locate visibleRect:(" + visibleRectF.left + ", " + visibleRectF.top + ", "
                + visibleRectF.right + ", " + visibleRectF.bottom + ")");

        visibleRectF.intersect(pageBounds);
        Log.i(TAG, "====locate visibleRect after:(" + visibleRectF.left + ", " + visibleRectF.top
                + ", " + visibleRectF.right + ", " + visibleRectF.bottom + ")");

        int yPos = 0;
        if (visibleRectF.left == locateBound.left && visibleRectF.top == locateBound.top) {
            handwriteRect = new RectF(0, 0, visibleRectF.width(), visibleRectF.height());
        } else if (visibleRectF.left == pageBounds.left && visibleRectF.top == pageBounds.top) {
            int scrollYPos = pdfView.getScrollY();
            yPos = (int) pageBounds.top - scrollYPos;
            handwriteRect = new RectF(pageBounds.left, yPos, visibleRectF.width(),
                    yPos + visibleRectF.height());
        } else {
            yPos = getHeight() - (int) visibleRectF.height();
            handwriteRect = new RectF(0, yPos, visibleRectF.width(), visibleRectF.height() + yPos);
        }

        int rectWidth = (int) visibleRectF.width();
        int rectHeight = (int) visibleRectF.height();

        Log.i(TAG, "====locate w&h:(" + rectWidth + ", " + rectHeight + ")");
        Log.i(TAG, "====outside w&h:(" + outsideWidth + ", " + outsideHeight + ")");

        // The frame is centered horizontally and within the upper two thirds, e.g. visible 1080 by
        // 1500 with a 400 by 200 frame give left 340 and top 400 plus yPos.
        float left = (rectWidth - outsideWidth) / 2.0f;
        float top = (rectHeight * 2.0f / 3.0f - outsideHeight) / 2.0f + yPos;

        // 转换为当前屏幕坐标
        RectF floatFrame = new RectF(left, top, left + outsideWidth, top + outsideHeight);
        Log.i(TAG, "====locate rect:(" + left + ", " + top + ", " + (left + outsideWidth) + ", " + top + ")");

        return showMovableSignature(signatureBmap, floatFrame, locateBackgroundClr, dragAreaClr);
    }

    private boolean handleEraserTouch(View v, MotionEvent event) {
        // Forwards touches to the page view's eraser only while the view is in erase state; false
        // leaves the touch to the view too.
        PDFHandWriteView phwv = (PDFHandWriteView) v;

        boolean earseState = phwv.getEarseState();

        if (earseState) {
            pdfView.eraserEvent(event);
        }

        return false;
    }

    /**
     * Cancel path: the popup closes and the frame is reported as not confirmed.
     */
    private void closeLocateSignature(View v) {
        popupWindow.dismiss();
        RectF floatFrame = locateSignatureView.getFloatFrame();
        rootLayout.removeView(locateSignatureView);
        rootLayout.removeView(signatureImageView);

        notifyLocateResult(false, floatFrame);
    }

    private void insertHandwriteAsImage(boolean isRefresh, PDFHandWriteView phwv, Rect rect, int pageNo) {
        // Exports the strokes' bounding area as a bitmap; a given rect scales it to that size
        // first and recycles the original.
        RectF captureRectF = phwv.getAdjustiveCoordinatesRect(1);

        // 将view画布处理成bitmap
        Bitmap bmp = phwv.exportToBitmapArea(captureRectF);

        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        Bitmap finalbmp = null;
        if (rect != null) {
            int dstWidth = rect.width();
            int dstHeight = rect.height();

            Matrix matrix = new Matrix();
            float scaleWidth = ((float) dstWidth / bmpWidth);
            float scaleHeight = ((float) dstHeight / bmpHeight);
            matrix.postScale(scaleWidth, scaleHeight);
            finalbmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
            bmp.recycle();
        }

        long cur = System.currentTimeMillis();
        // Files go under tempsignatures, named by the current time to the second, with no
        // extension for either type.
        String dir = AlmetixConstant.FILEDIR_PATH + "/tempsignatures/";
        String filePath = dir;
        String suffix = "";
        SPAnnotation.Image_Type imgtype = SPAnnotation.Image_Type.JPEG;
        Bitmap.CompressFormat cf = Bitmap.CompressFormat.JPEG;

        if (mDocType == SPView.DocType.PDF) {
            imgtype = SPAnnotation.Image_Type.JPEG;
            cf = Bitmap.CompressFormat.JPEG;
            suffix = DateFormat.format("yyyyMMddkkmmss", cur).toString();
            filePath = dir + suffix;
        } else if (mDocType == SPView.DocType.OFD) {
            imgtype = SPAnnotation.Image_Type.PNG;
            cf = Bitmap.CompressFormat.PNG;
            suffix = DateFormat.format("yyyyMMddkkmmss", cur).toString();
            filePath = dir + suffix;
        }

        if (finalbmp != null) {
            saveBitmap2File(filePath, finalbmp, cf, true);
        } else {
            saveBitmap2File(filePath, bmp, cf, true);
        }

        int index = -1;
        // -1 finds the page from the strokes' corners.
        if (pageNo == -1) {
            index = pdfView.pageIndexFromPoint(captureRectF.left, captureRectF.top);
            if (index == -1) {
                // 安全起见，再作个补充判断
                index = pdfView.pageIndexFromPoint(captureRectF.right, captureRectF.bottom);
            }
        } else
            index = pageNo;

        handwriteInfoPageIndex = index;

        // The lower-left and upper-right view corners are converted to user space and reordered so
        // x0 < x1 and y0 < y1.
        if (mDocType == SPView.DocType.PDF) {
            PointF leftBottom, rightTop;
            if (rect != null) {
                leftBottom = new PointF(rect.left, rect.bottom);
                rightTop = new PointF(rect.right, rect.top);
            } else {
                leftBottom = new PointF(captureRectF.left, captureRectF.bottom);
                rightTop = new PointF(captureRectF.right, captureRectF.top);
            }

            pdfView.coordinateViewToUser(index, leftBottom);
            pdfView.coordinateViewToUser(index, rightTop);

            if (leftBottom.x > rightTop.x) {
                float tempf;
                tempf = leftBottom.x;
                leftBottom.x = rightTop.x;
                rightTop.x = tempf;
            }
            if (leftBottom.y > rightTop.y) {
                float tempf;
                tempf = leftBottom.y;
                leftBottom.y = rightTop.y;
                rightTop.y = tempf;
            }

            float rect1[] = new float[] { leftBottom.x, // x0
                    leftBottom.y, // y0
                    rightTop.x, // x1
                    rightTop.y }; // y1

            insertImgAnnot(filePath, imgtype, rect1, index, SPReaderViews.mUserName, DateFormat
                    .format("yyyy-MM-dd HH:mm:ss", cur).toString(), false, null,
                    SPReaderViews.mUniqueName, null);
        } else if (mDocType == SPView.DocType.OFD) {
            // OFD converts the top-left and bottom-right corners to page coordinates without
            // reordering.
            PointF leftBottom = new PointF(captureRectF.left, captureRectF.top);
            PointF rightTop = new PointF(captureRectF.right, captureRectF.bottom);
            Log.i(TAG, "====insertImg p1 before:" + leftBottom);
            Log.i(TAG, "====insertImg p2 before:" + rightTop);

            pdfView.coordinateViewToPage(index, leftBottom);
            pdfView.coordinateViewToPage(index, rightTop);

            Log.i(TAG, "====insertImg p1 after:" + leftBottom);
            Log.i(TAG, "====insertImg p2 after:" + rightTop);

            float rect1[] = new float[] { leftBottom.x, // x0
                    leftBottom.y, // y0
                    rightTop.x, // x1
                    rightTop.y }; // y1
            Log.i(TAG, "====insertImg rect before:(" + rect1[0] + ", " + rect1[1] + ", " + rect1[2]
                    + ", " + rect1[3]);

            insertImgAnnot(filePath, imgtype, rect1, index, SPReaderViews.mUserName, DateFormat
                    .format("yyyy-MM-dd HH:mm:ss", cur).toString(), false, null, null, null);
        }

        if (isRefresh)
            pdfView.refresh(index);
    }

    private void insertImgAnnot(String filepath, SPAnnotation.Image_Type imgtype, float rect[], int pageNo,
            String authorName, String createTime, boolean isrefresh, String annotID,
            String uniqueName, String annotInfo) {
        Log.d(TAG, "insertImgAnnot(): called");
        if (isReadOnly) {
            return;
        }
        if (mDocType == SPView.DocType.PDF) {
            SPPage page = pdfDoc.getPages().getPage(pageNo);
            page.load();

            SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_STAMP);
            long laterpageRotate = page.getRotation();

            annot.setRotation(laterpageRotate);
            annot.setRect(rect);
            if (authorName != null) {
                annot.setTitle(authorName);
            }
            if (createTime != null) {
                annot.setCreationDate(createTime);
            }
            if (TextUtils.isEmpty(annotInfo)) {
                annotInfo = annotInfo2Json("Stamp", authorName, filepath, null);
            }
            annot.setAnnotInfo(annotInfo);
            annot.setAnnotID(annotID);
            if (!TextUtils.isEmpty(uniqueName)) {
                annot.setUniqueName(uniqueName);
            } else {
                annot.setUniqueName(SPReaderViews.mUniqueName);
            }

            if (isMultiplyBlendMode)
                annot.setBlendMode("Multiply");
            annot.setImageAppearance(SPAnnotation.Appearance_Type.STANDARD, imgtype, filepath);
            annot.setRotation(laterpageRotate);
            annot.updateAppearance();

            page.free();
            pdfDoc.refreshPage(pageNo, false);
        } else if (mDocType == SPView.DocType.OFD) {
            KgOfdPage page = ofdDoc.getPages().getPage(pageNo);
            page.load();

            byte[] bytes = readFileBytes(new File(filepath));
            // OFD truncates to whole units, e.g. [10.7, 20.2, 110.9, 70.5] gives width 100, height
            // 50 at (10, 20).
            int intWidth = (int) (rect[2] - rect[0]);
            int intHeight = (int) (rect[3] - rect[1]);
            Log.i(TAG, "====insertImg data:" + bytes.length);
            long retid = ofdDoc.insertImage(page.getPageHandle(), bytes, intWidth, intHeight,
                    (int) rect[0], (int) rect[1], authorName);
            Log.i(TAG, "====insertImg ret:" + retid);

            KgOfdAnnotation annot = new KgOfdAnnotation(retid, page);
            Log.i(TAG, "====insertImg createTime:" + createTime);
            annot.setCreationDate(createTime);
        }

        if (isrefresh)
            pdfView.refresh(pageNo);
    }

	private void checkRegister() {
		// The static AppRegister flags depend on mDocType, so the document type must be set before
		// this runs.
		AppRegister.DEBUG = true;
		if(mDocType == SPView.DocType.PDF) {
			AppRegister.requestCheckOfdType = false;
		} else {
			AppRegister.requestCheckOfdType = true;
		}
		// Each call builds a new registration for the current auth code; when it completes, the
		// second comma-separated field of the first result goes to onRegisterResult.
		appRegister = new AppRegister(mContext, getCopyRight(), "1", "", "用户名:iAppPDF4.0", fileName) {
			@Override
			public void onPostExecute(SparseArray<String> result) {
				super.onPostExecute(result);
				String outside = result.valueAt(0).split(",")[1];
				onRegisterResult(IAppPDFView.this, outside);
			}
		};
		/*
          回调启动弹窗
         */
        appRegister.setDialogListener(this::onRegisterDialog);
    }
    /**
     * The signature image shown under the locate frame; updateLocateImage moves it with the frame.
     */
    private ImageView signatureImageView;


    //无坐标
    public LocateSignatureView openLocateSignature(Bitmap signatureBitmap,float w,float h,final int textColor){
        return openLocateSignature(signatureBitmap,w,h,textColor,false);
    }

    //无坐标 可选是否手动确认
    public LocateSignatureView openLocateSignature(Bitmap sourceBitmap,float w,float h,final int textColor,boolean isShowBtn){
        return openLocateSignature(sourceBitmap,w,h,textColor,isShowBtn,-1,-1);
    }

    /**
     * 打开页面显示章体
     * @param sourceBitmap 原图片
     * @param localWidth
     * @param localHeight
     * @param textColor
     * @param isShowBtn 是否手动确认
     * @param location_x 章体显示参照坐标x
     * @param location_y 章体显示参照坐标y
     * @return
     */
    public LocateSignatureView openLocateSignature(Bitmap sourceBitmap,float localWidth,float localHeight,final int textColor,boolean isShowBtn, float location_x, float location_y){
        Log.d("IAppPDFView", "openLocateSignature(): called");
        if (isReadOnly) {
            return null;
        }
        int currentPageIndex = getCurrentPageNo();
        // Given coordinates must fall on the current page; otherwise a toast and null.
        if (location_x >=0 && location_y >= 0)
        {
            int point_page = pdfView.pageIndexFromPoint(location_x, location_y);
            if (currentPageIndex != point_page)
            {
                ToastUtils.showToast(mContext, "坐标未在当前页面中！");
                return null;
            }
        }

        RectF locate_rectF = new RectF(pdfView.getPageViewBounds(currentPageIndex));
        Log.i("IAppPDFView","====locate bounds:("+locate_rectF.left+", "+locate_rectF.top+", "+locate_rectF.right+", "+locate_rectF.bottom+")");
        RectF viewRectF = pdfView.getViewRect();
        RectF visibleRectF = new RectF(pdfView.getViewRect());
        Log.i("IAppPDFView","====locate visibleRect:("+visibleRectF.left+", "+visibleRectF.top+", "+visibleRectF.right+", "+visibleRectF.bottom+")");
        visibleRectF.intersect(locate_rectF);
        Log.i("IAppPDFView","====locate visibleRect after:("+visibleRectF.left+", "+visibleRectF.top+", "+visibleRectF.right+", "+visibleRectF.bottom+")");
        float start_y = 0;
        //由于layout的原点在scroll左上角，所以这里计算位置需要减去scrollY.得到需要添加手写板的起始点位置，用于手写批注
        if (visibleRectF.left == viewRectF.left && visibleRectF.top == viewRectF.top)
        {
            handwriteRect = new RectF(0, 0, visibleRectF.width(), visibleRectF.height());
        }
        else if(visibleRectF.left == locate_rectF.left && visibleRectF.top == locate_rectF.top)
        {
            int scrollY = pdfView.getScrollY();
            start_y = (int) (locate_rectF.top) - scrollY;
            handwriteRect = new RectF(locate_rectF.left, start_y, visibleRectF.width(), start_y + visibleRectF.height());
        }
        else
        {
            start_y = getHeight() - (int)visibleRectF.height();
            //剩下的情况是bottom在中间
            handwriteRect = new RectF(0, start_y,visibleRectF.width(),  start_y + visibleRectF.height());
        }

        // Without coordinates the frame is centered horizontally in the visible width and within
        // the upper two thirds.
        if (location_x < 0 || location_y < 0) {
            int viewW = (int) visibleRectF.width();
            int viewH = (int) visibleRectF.height();
            Log.i("IAppPDFView", "====locate w&h:(" + viewW + ", " + viewH + ")");
            Log.i("IAppPDFView", "====outside w&h:(" + localWidth + ", " + localHeight + ")");

            location_x = (viewW - localWidth) / 2;
            location_y = (viewH * 2 / 3.0F - localHeight) / 2;
        }
        // The page bounds copy is reused to hold the frame; start_y moves it to the visible area's
        // screen top.
        locate_rectF.left = location_x;
        locate_rectF.top = location_y + start_y;
        locate_rectF.right = location_x + localWidth;
        locate_rectF.bottom = location_y + start_y +localHeight;
        Log.i("IAppPDFView", "====locate rect:("+locate_rectF.left+", "+locate_rectF.top+", "+locate_rectF.right+", "+locate_rectF.top+")");

        return  showLocateSignature(sourceBitmap, locate_rectF, textColor, isShowBtn);
    }

    /**
     * 按名称查找域
     * @param fieldName
     * @return
     */
    private ArrayList<SPField> findFieldsByName(String fieldName) {
        ArrayList<SPField> fields = new ArrayList<SPField>();
        if(mDocType == SPView.DocType.PDF) {
            SPField aField = pdfDoc.getFields().getRootField();
            while (aField != null) {
                String name = aField.getName();
                // Exact, case-sensitive match; an empty list for OFD or no match.
                if(name.equals(fieldName)) {
                    fields.add(aField);
                }
                aField = aField.getNext();
            }
        }
        return fields;
    }

    /**
     * 保存绘制路径图片到本地
     * @param saveRect
     */
    private void saveHandwriteImage(final PDFHandWriteView handWriteView, final SPRect saveRect, final int page)
    {
        new AsyncTask<Void, Void, Void>() {
            public ProgressDialog progressDialog;
            @Override
            public Void doInBackground(Void... voids) {

                RectF rectF = handWriteView.getAdjustiveCoordinatesRect(1);
                Bitmap bitmap = handWriteView.exportToBitmapArea(rectF);

                long size = System.currentTimeMillis();
                String imageName = FILEDIR_PATH + "/tempsignatures/";
                SPAnnotation.Image_Type image_type = SPAnnotation.Image_Type.JPEG;
                imageName += DateFormat.format("yyyyMMddkkmmss", size).toString();
                // The saved image is placed in the field's rectangle on the field's page.
                if (saveBitmap2File(imageName, bitmap, Bitmap.CompressFormat.JPEG, true)) {
                    float[] spRects = new float[4];
                    spRects[0] = saveRect.llx;
                    spRects[1] = saveRect.lly;
                    spRects[2] = saveRect.urx;
                    spRects[3] = saveRect.ury;
                    addImageAnnotation(IAppPDFView.this, imageName, image_type, spRects, page, mUserName, DateFormat.format("yyyy-MM-dd HH:mm:ss", size).toString(), false, null, null, null);
                }
                return null;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(contextForImageSave(IAppPDFView.this), "", "正在保存...");
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressDialog.dismiss();
                pdfViewForImageRefresh(IAppPDFView.this).refresh(page);
                if (handwritingListenerForImageCheck(IAppPDFView.this) != null) {
                    handwritingListenerForImageNotify(IAppPDFView.this).onHandwritingSaved(null);
                }
            }
        }.execute();
    }

    private void copyPenSettings(PDFHandWriteView pdfHandWriteView)
    {
        // Reads pen width, color and type and sets them again after the handwriting bounds change.
        pdfHandWriteView.setCopyRight(null,"");
        float penSize = pdfHandWriteView.getPenWidth();
        int curPenColor = pdfHandWriteView.getPenColor();
        int curPenType = pdfHandWriteView.getPenType();
        pdfHandWriteView.setHandwriteBounds(pdfView.getHandwriteBounds());
        pdfHandWriteView.setPenColor(curPenColor);
        pdfHandWriteView.setPenSize(penSize);
        pdfHandWriteView.setPenType(curPenType);
    }

    /**
     *
     * @param sourceBitmap 签名图片
     * @param locate_rectF 相对于docView的绝对坐标
     * @param textColor
     * @param isShowBtn 是否需要监听信号后移除
     * @return
     */
    private LocateSignatureView showLocateSignature(Bitmap sourceBitmap, RectF locate_rectF, final int textColor, final boolean isShowBtn){
        // Replaces any earlier frame and image; the image is added first so the frame is drawn
        // above it.
        if (locateSignatureView !=null){
            rootLayout.removeView(locateSignatureView);
        }
        if (signatureImageView != null){
            rootLayout.removeView(signatureImageView);
        }
        locateSignatureView = new LocateSignatureView(mContext,this, getWidth(),getHeight(), locate_rectF, this, isShowBtn, handwriteRect);
        signatureImageView = new ImageView(mContext);
        signatureImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        signatureImageView.setImageBitmap(sourceBitmap);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) locate_rectF.width(), (int) locate_rectF.height());
        layoutParams.leftMargin = (int) locate_rectF.left;
        layoutParams.topMargin = (int) locate_rectF.top;
        rootLayout.addView(signatureImageView,layoutParams);
        rootLayout.addView(locateSignatureView);

        // Frame moves update the image; button taps go to handleLocateButton.
        locateSignatureView.setLocatePosition((new_rectF, action_type) -> updateLocateImage(isShowBtn, textColor, new_rectF, action_type));

        locateSignatureView.setOnClickViewBtnListener((areaRectF, buttonType) -> handleLocateButton(areaRectF, buttonType));
        return locateSignatureView;
    }



    /**
     * 更新签名图片的位置和大小
     * @param isShowBtn
     * @param textColor
     * @param new_rectF
     * @param action_type
     */
    private void updateLocateImage(final boolean isShowBtn, final int textColor,RectF new_rectF, int action_type){
        // Action 2 only moves the image with the frame; action 1 also shows the confirm popup when
        // isShowBtn is set.
        if (action_type == 2){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) signatureImageView.getLayoutParams();
            layoutParams.leftMargin = (int)new_rectF.left;
            layoutParams.topMargin = (int)new_rectF.top;
            layoutParams.height = (int)new_rectF.height();
            layoutParams.width = (int)new_rectF.width();
            signatureImageView.setLayoutParams(layoutParams);
        }else if (action_type == 1){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) signatureImageView.getLayoutParams();
            layoutParams.leftMargin = (int)new_rectF.left;
            layoutParams.topMargin = (int)new_rectF.top;
            layoutParams.height = (int)new_rectF.height();
            layoutParams.width = (int)new_rectF.width();
            signatureImageView.setLayoutParams(layoutParams);

            if (isShowBtn){
                //不自动确认则显示按钮
                showBtnPopup(signatureImageView, new_rectF,0, textColor);
            }
        }
    }

    private void handleLocateButton(RectF areaRectF, int buttonType){
        // 64 cancels and 128 confirms; other codes are ignored.
        if (buttonType == 64){
            rootLayout.removeView(locateSignatureView);
            rootLayout.removeView(signatureImageView);
            // 关闭按钮弹窗
            dismissPopWindow();

            notifyLocateResult(false, areaRectF);
        }else if (buttonType == 128){
            rootLayout.removeView(locateSignatureView);
            rootLayout.removeView(signatureImageView);
            // 关闭按钮弹窗
            dismissPopWindow();

            notifyLocateResult(true, areaRectF);
        }
    }

    /*把视图区域换算为页面坐标并通知监听者*/
    private  void notifyLocateResult(boolean isClickOkBtn,  RectF areaRectF ) {
        // The page comes from the frame's lower-left point, or its top-left when that is on no
        // page.
        int pageIndex = pageIndexFromPoint(areaRectF.left, areaRectF.bottom);
        if (pageIndex == -1) {
            pageIndex = pageIndexFromPoint(areaRectF.left, areaRectF.top);
        }
        // localWidth becomes the page width in page units, using height on 90 and 270 degree
        // pages; scale maps view pixels to page units at zoom 1.
        float localWidth = getWidth();
        long rotate = 0;
        if (mDocType == SPView.DocType.PDF) {
            SPPage page = pdfDoc.getPages().getPage(pageIndex);
            SPRect pdfRect = page.getBounds(SPBoxEnum.CROP);
            rotate = pdfDoc.getPageRotate(pageIndex);
            rotate = rotate % 360;
            if (rotate == 90 || rotate == 270) {
                localWidth = pdfRect.height();
            } else {
                localWidth = pdfRect.width();
            }
        } else if (mDocType == SPView.DocType.OFD) {
            float[] mediaBox = ofdDoc.getPageBounds(pageIndex);
            localWidth = mediaBox[2];
        }

        float scale = localWidth / getWidth();

        // For example, page width 595, view width 1190 and zoom 2 turn a 200-pixel frame into 200
        // × 0.5 / 2 = 50 units.
        float pdfw = areaRectF.width() * scale / pdfView.getZoom();
        float pdfh = areaRectF.height() * scale / pdfView.getZoom();
        PointF point = new PointF();
        if (mDocType == SPView.DocType.PDF) {
            float temp;
            // 270 reports the view's bottom-right corner, 90 the top-left, 180 the top-right and 0
            // the bottom-left; 90 and 270 also swap width and height.
            if (rotate == 270) {
                point.set(areaRectF.right, areaRectF.bottom);
                temp = pdfh;
                pdfh = pdfw;
                pdfw = temp;
            } else if (rotate == 90) {
                point.set(areaRectF.left, areaRectF.top);
                temp = pdfh;
                pdfh = pdfw;
                pdfw = temp;
            } else if (rotate == 180) {
                point.set(areaRectF.right, areaRectF.top);
            } else {
                point.set(areaRectF.left, areaRectF.bottom);
            }

            Log.i("IAppPDFView", "====clickPopwindowBtn view point:" + point);
            coordinateViewToUser(pageIndex, point);
            Log.i("IAppPDFView", "====clickPopwindowBtn coordinateViewToUser point:" + point);
        } else if (mDocType == SPView.DocType.OFD) {
            point.set(areaRectF.left, areaRectF.top);
            pdfView.coordinateViewToPage(pageIndex, point);
        }

        // Nothing is reported when no listener is set.
        if (locateBtnListener != null) {
            if (isClickOkBtn) {
                locateBtnListener.clickOkBtn(pageIndex, point.x, point.y, pdfw, pdfh);
            } else {
                locateBtnListener.clickCancelBtn(pageIndex, point.x, point.y, pdfw, pdfh);
            }
        }
    }

    /**
     * 通过图片位置,计算弹窗相对位置
     * @param viewRC
     * @param popView
     * @return
     */
    private int[] computePopupPosition(RectF viewRC, View popView) {
        // 获得弹窗窗口的参数。
        int popY = 0, popX = 0, height;
        // 13 dp gap above the frame.
        int dis = SPLayoutUtil.dip2px(mContext, 13);

        height = (int) (viewRC.bottom - viewRC.top);

        int contentViewH = getHeight();

        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 在控件上方显示。
        boolean isUp = contentViewH - viewRC.top - height < popView.getMeasuredHeight();
        if (isUp) {// 控件下方显示不下，就显示在上方
            popY = (int) viewRC.top - popView.getMeasuredHeight() - dis;
            popX = (int) viewRC.left;
        } else {
            popX = (int) viewRC.left;
            popY = (int) viewRC.top + height;
        }

        return new int[]{popX, popY};
    }

    /**
     *
     * @param sourceBitmap 签名图片
     * @param locate_rectF 相对于docView的绝对坐标
     * @param backgroundColor
     * @param textColor
     * @return
     */
    private MovableLayout showMovableSignature(Bitmap sourceBitmap,RectF locate_rectF, final int backgroundColor, final int textColor){
        if (movableLayout !=null){
            rootLayout.removeView(movableLayout);
            movableLayout = null;
        }
        movableLayout = new MovableLayout(mContext,this, getWidth(),getHeight(), locate_rectF, handwriteRect, sourceBitmap, backgroundColor, 0, textColor);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) locate_rectF.left;
        layoutParams.topMargin = (int) locate_rectF.top;
        rootLayout.addView(movableLayout,layoutParams);
        movableLayout.calculateOptionViewHeight();
        movableLayout.setOnItemClickListener((matchId, areaRectF) -> handleMovableButton(matchId, areaRectF));
        return movableLayout;
    }



    private void handleMovableButton(int clickId, RectF areaRectF){
        // 1 confirms and 2 cancels; other ids leave the layout in place.
        if (clickId == 1){
            rootLayout.removeView(movableLayout);
            notifyLocateResult(true,  areaRectF);
        }else if (clickId == 2){
            rootLayout.removeView(movableLayout);
            notifyLocateResult(false,  areaRectF);
        }
    }

    /**
     * 保存绘制路径,并添加为印章
     * @param saveRect
     */
    private void saveHandwriteAsStamp(final PDFHandWriteView handWriteView, final RectF saveRect)
    {
        new AsyncTask<Void, Void, Void>() {
            public ProgressDialog progressDialog;
            public int pageIndex;
            @Override
            public Void doInBackground(Void... voids) {
                    // saveRect is the area frame in view coordinates; its top-left corner picks
                    // the page.
                    pageIndex = pdfViewForStampPageIndex(IAppPDFView.this).pageIndexFromPoint(saveRect.left, saveRect.top);

                    RectF rectF = handWriteView.getAdjustiveCoordinatesRect(1);
                    SPRect pageRect = pdfDocForStampBounds(IAppPDFView.this).getPageBounds(pageIndex,SPBoxEnum.CROP);
                    // scale turns view pixels into page units as crop width over page view width.
                    float scale = pageRect.width() / pdfViewForStampScale(IAppPDFView.this).getWidth();
                    float width = saveRect.width() * scale;
                    float height = saveRect.height() * scale;

                    long rotate = pdfDocForStampRotate(IAppPDFView.this).getPageRotate(pageIndex);
                    rotate = rotate % 360;
                    float dpi = getResources().getDisplayMetrics().density;
                    float w = rectF.width() * scale;
                    float h = rectF.height() * scale;

                    // The last scale argument is the larger strokes-to-area ratio of the two axes.
                    String vectorInfo = handWriteView.getVertorInfo(pdfViewForVectorWidth(IAppPDFView.this).getWidth(), dpi, pdfViewForVectorZoom(IAppPDFView.this).getZoom(), pageRect.width(), rectF.left, rectF.bottom, 0, 0, Math.max(w / width, h / height), (int) rotate);

                    PointF leftBottomPoint = new PointF(saveRect.left, saveRect.bottom);
                    PointF rightTopPoint = new PointF(saveRect.right, saveRect.top);

                    /*转为用户坐标*/
                    pdfViewForLowerLeftPoint(IAppPDFView.this).coordinateViewToUser(pageIndex, leftBottomPoint);
                    pdfViewForUpperRightPoint(IAppPDFView.this).coordinateViewToUser(pageIndex, rightTopPoint);

                    //保证左下点的坐标不大于右上点
                    float leftX = leftBottomPoint.x;
                    float rightX = rightTopPoint.x;
                    if(leftX > rightX) {
                        leftBottomPoint.x = rightX;
                        rightTopPoint.x = leftX;
                    }

                    float bottomY = leftBottomPoint.y;
                    float topY = rightTopPoint.y;
                    if(bottomY > topY) {
                        leftBottomPoint.y = topY;
                        rightTopPoint.y = bottomY;
                    }
                    SPPage page = pdfDocForStampPage(IAppPDFView.this).getPages().getPage(pageIndex);
                    if (page == null)
                    {
                        return null;
                    }
                    SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_STAMP);
                    if(isMultiplyBlendMode(IAppPDFView.this)) {
                        annot.setBlendMode("Multiply");
                    }
                    annot.setTitle(getUserName());
                    annot.setUniqueName(mUniqueName);
                    annot.setRect(new float[]{leftBottomPoint.x, leftBottomPoint.y, rightTopPoint.x, rightTopPoint.y});
                    annot.setVertorData(leftBottomPoint.x, leftBottomPoint.y, rightTopPoint.x, rightTopPoint.y, vectorInfo);
                    annot.setAnnotID(null);
                    annot.updateAppearance();
                    page.free();
                    pdfDocForStampRefresh(IAppPDFView.this).refreshPage(pageIndex, false);
                return null;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(contextForStampSave(IAppPDFView.this), "提示", "正在保存...");
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressDialog.dismiss();
                pdfViewForStampRefresh(IAppPDFView.this).refresh(pageIndex);
                handWriteView.doClearHandwriteInfo();
                if (handwritingListenerForStampCheck(IAppPDFView.this) != null) {
                    handwritingListenerForStampNotify(IAppPDFView.this).onHandwritingSaved(null);
                }
            }
        }.execute();
    }

	/**
	 * 将手写内容保存为图片批注
	 * 
	 * @param pdfHandWriteView
	 *            手写视图
	 * @param needAddSignature
	 * @param viewRect
	 *            手写屏幕区域
	 */
	private void saveHandwriteAsImage(final PDFHandWriteView pdfHandWriteView, final boolean needAddSignature, final RectF viewRect) {

		new AsyncTask<Void, Void, Void>() {

			public ProgressDialog progressDialog;
			public int targetPageIndex;

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(mContext, "", "正在保存...");
			}
			
			@Override
			public Void doInBackground(Void... params) {
				// 保存手写图片批注
				long currTime = System.currentTimeMillis();
				String tmpDirPath = AlmetixConstant.FILEDIR_PATH + "/tempsignatures/";
				Bitmap handwriteBitmap = null;
				String finalImagePath = "";
				Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
				// The page is taken from the area frame's top-left corner.
				targetPageIndex = pdfView.pageIndexFromPoint(viewRect.left, viewRect.top);
				if (mDocType == SPView.DocType.PDF) {
					// PDF files get no extension, OFD files .png.
					finalImagePath = DateFormat.format("yyyyMMddkkmmss", currTime).toString();
					format = Bitmap.CompressFormat.JPEG;
				} else if (mDocType == SPView.DocType.OFD) {
					finalImagePath = DateFormat.format("yyyyMMddkkmmss", currTime).toString() + ".png";
					format = Bitmap.CompressFormat.PNG;
				}
				RectF writeRect = pdfHandWriteView.getAdjustiveCoordinatesRect(1);
				handwriteBitmap = pdfHandWriteView.exportToBitmapArea(writeRect);

				if (saveBitmap2File(tmpDirPath + finalImagePath, handwriteBitmap, format, true)) {
					float[] imageRect;
					if (mDocType == SPView.DocType.PDF) {
						Log.i(LOG_TAG, "====writeRectF:(" + writeRect.left + ", " + writeRect.top + ", " + writeRect.right + ", " + writeRect.bottom + ")");
						Log.i(LOG_TAG, "====areaRectF:(" + viewRect.left + ", " + viewRect.top + ", " + viewRect.right + ", " + viewRect.bottom + ")");
						// PDF fills the whole area frame: its corners are converted to user space
						// and reordered.
						PointF pointStart = new PointF(viewRect.left, viewRect.bottom);
						PointF pointEnd = new PointF(viewRect.right, viewRect.top);
						pdfView.coordinateViewToUser(targetPageIndex, pointStart);
						pdfView.coordinateViewToUser(targetPageIndex, pointEnd);

						if (pointStart.x > pointEnd.x) {
							float temp;
							temp = pointStart.x;
							pointStart.x = pointEnd.x;
							pointEnd.x = temp;
						}
						if (pointStart.y > pointEnd.y) {
							float temp;
							temp = pointStart.y;
							pointStart.y = pointEnd.y;
							pointEnd.y = temp;
						}
						imageRect = new float[] { pointStart.x, pointStart.y, pointEnd.x, pointEnd.y };
						addImageAnnotation(tmpDirPath + finalImagePath, SPAnnotation.Image_Type.JPEG, imageRect, targetPageIndex,
								SPReaderViews.mUserName, DateFormat.format("yyyy-MM-dd HH:mm:ss", currTime).toString(),
								false, null, SPReaderViews.mUniqueName, null);
					} else if (mDocType == SPView.DocType.OFD) {
						float orientWidth = writeRect.width();
						float orientHeight = writeRect.height();
						Log.i(LOG_TAG, "====writeRectF:(" + writeRect.left + ", " + writeRect.top + ", " + writeRect.right + ", "
								+ writeRect.bottom + ")");
						Log.i(LOG_TAG, "====areaRectF:(" + viewRect.left + ", " + viewRect.top + ", " + viewRect.right + ", "
								+ viewRect.bottom + ")");
						PointF pointStart = new PointF();
						PointF pointEnd = new PointF();
						// OFD keeps the strokes' aspect ratio, fitting them into the area without
						// enlarging and centering them, e.g. 400 by 200 strokes in a 300 by 300
						// area give zoom 0.75, size 300 by 150 and 75 pixels top padding.
						float zoom = Math.min(viewRect.width() / orientWidth, viewRect.height() / orientHeight);
						zoom = Math.min(zoom, 1.0f);
						orientWidth = zoom * orientWidth;
						orientHeight = zoom * orientHeight;
						float left = Math.max((viewRect.width() - orientWidth) / 2, 0);
						pointStart.x = viewRect.left + left;
						float top = Math.max((viewRect.height() - orientHeight) / 2, 0);
						pointStart.y = viewRect.top + top;
						pointEnd.x = pointStart.x + orientWidth;
						pointEnd.y = pointStart.y + orientHeight;
						pdfView.coordinateViewToPage(targetPageIndex, pointStart);
						pdfView.coordinateViewToPage(targetPageIndex, pointEnd);
						imageRect = new float[] { pointStart.x, pointStart.y, pointEnd.x, pointEnd.y };
						addImageAnnotation(tmpDirPath + finalImagePath, SPAnnotation.Image_Type.PNG, imageRect, targetPageIndex,
								SPReaderViews.mUserName, DateFormat.format("yyyy-MM-dd HH:mm:ss", currTime).toString(),
								false, null, SPReaderViews.mUniqueName, null);
					}
				}
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				pdfView.refresh(targetPageIndex);
				pdfHandWriteView.doClearHandwriteInfo();
				if (handwritingSavedListener != null) {
					handwritingSavedListener.onHandwritingSaved(null);
				}
			}
		}.execute();
	}

	/**
	 * 添加free Text
	 * 
	 * @param pageNo
	 * @param x
	 * @param y
	 * @param fontText
	 * @param author
	 * @param date
	 * @param size
	 * @param color
	 * @param isUpdate
	 */
	private void addFreeTextAnnotation(int pageNo, float x, float y, String fontText, String author, String date, int size, int color, boolean isUpdate) {
		KgOfdPage page = ofdDoc.getPages().getPage(pageNo);
		page.load();
		KgOfdAnnotation annot = page.addAnnotation(KgOfdAnnotSubType.KRC_ANNOT_TYPE_FREE_TEXT);
		if (annot == null)
			return;
		ofdDoc.setModified(true);
		annot.setTitle(author);
		annot.setCreationDate(date);
		// Text with line breaks gets one TextObject per line; single-line text is wrapped at the
		// page's right edge when too wide.
		String[] texts = fontText.split("\\r?\\n");
		if (texts.length > 1) {
			// fontStep converts points to 96-dpi pixels and serves as both line height and
			// character width, e.g. size 12 gives 16.
			float fontStep = size / 72.f * 96;
			float height = texts.length * fontStep;
			float width = 0;
			for (String text : texts) {
				width = Math.max(width, text.length() * fontStep);
			}
			// Height adds 0.86 times the size as room below the last line.
			float[] rect = { x, y, x + width, y + height + size * 0.86F };
			annot.setAnnotRect(rect);
			for (int i = 0; i < texts.length; ++i) {
				long info = annot.annotAppendSubNode("TextObject");
				annot.setAnnotRectWithId(rect, info);
				annot.setAnnotContentsWithId(texts[i], info);
				annot.setAnnotFontWithId("黑体", info);
				annot.setAnnotFontSizeWithId(size, info);
				annot.setAnnotColorWithId(color, info);
				// Each line sits fontStep lower than the last, plus 3 units.
				annot.setAnnotTextCodePositionWithId(rect[0], rect[1] + i * fontStep + 3, info);
			}
		} else {
			float fontStep = size / 72.f * 96;
			float textStep = size * 0.86f;
			float textLayoutWidth = fontText.length()* fontStep;
			float pageRight = 0;
			float pageBottom = 0;
			//获取页面界面
			RectF pageBounds = pdfView.getPageViewBounds(pageNo);
			float zoom = pdfView.getPageRealZoom(pageNo);
			pageRight += pageBounds.width()/zoom;
			pageBottom += pageBounds.height()/zoom;
			int numPerLine = 0;
			int totalRow = 0;
			float textLineMaxWidth = pageRight - x;
			if (textLayoutWidth < textLineMaxWidth) {
				float[] rect = { x, y, x + fontStep * fontText.length(), y + fontStep + textStep };
				Log.i(LOG_TAG, "====dosaveFreeText single rect:[" + rect[0] + "," + rect[1] + "," + rect[2] + "," + rect[3] + "]");
				annot.setAnnotRect(rect);
				annot.setAnnotFont("黑体");
				annot.setAnnotContents(fontText);
				annot.setAnnotFontSize(size);
				annot.setAnnotFontColor(color);
			}else {
				// Rows round up, e.g. 30 characters at 16 units are 480 wide; with 200 available
				// that is 2.4, so 3 rows.
				totalRow = (int) (textLayoutWidth/textLineMaxWidth);
				if(textLayoutWidth%textLineMaxWidth>0)
					totalRow++;
				Log.d(LOG_TAG, "====dosaveFreeText mutiple line rows = "+totalRow);
				float[] rect = new float[4];
				rect[0] = x;
				rect[2] = x + textLineMaxWidth;
				float totalBottom = y + totalRow*fontStep + textStep;
				// A block passing the page bottom is moved up by the overflow and ends at the
				// bottom.
				if(totalBottom>pageBottom)
				{
					rect[1] = y - (totalBottom - pageBottom);
					rect[3] = pageBottom;
				}else
				{
					rect[1] = y;
					rect[3] = totalBottom;
				}
				annot.setAnnotRect(rect);
				// numPerLine is whole characters per row, e.g. 200 / 16 = 12, so 30 characters
				// split 12, 12 and 6.
				numPerLine = (int) (textLineMaxWidth/fontStep);
				Log.d(LOG_TAG, "====dosaveFreeText mutiple line strNum = "+numPerLine);
				for(int i=0;i<totalRow;i++)
				{
					long info = annot.annotAppendSubNode("TextObject");
					annot.setAnnotRectWithId(rect, info);
					int lineend = (i==(totalRow-1))?fontText.length():(i+1)*numPerLine;
					Log.d(LOG_TAG, "====dosaveFreeText mutiple line end = "+lineend);
					annot.setAnnotContentsWithId(fontText.substring(i*numPerLine, lineend), info);
					annot.setAnnotFontWithId("黑体", info);
					annot.setAnnotFontSizeWithId(size, info);
					annot.setAnnotColorWithId(color, info);
					annot.setAnnotTextCodePositionWithId(rect[0], rect[1] + i * fontStep + 3, info);
				}
			}
		}
		page.free();
		if (isUpdate) {
			pdfView.refresh(pageNo);
		}
	}

	/**
	 * 保存批注
	 * 
	 * @param isUpdate
	 * @param pdfHandWriteView
	 * @param infoRect
	 * @param targetPageIndex
	 */
	private void saveHandwriteInfo(final boolean isUpdate, final PDFHandWriteView pdfHandWriteView, final Rect infoRect, final int targetPageIndex) {
		new AsyncTask<Void, Void, Integer>() {

			public ProgressDialog progressDialog;

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(mContext, "", "正在保存...");
			}

			@Override
			public Integer doInBackground(Void... params) {
				// Nothing is written when the view is absent or canSave is false, but the panel is
				// still closed afterwards.
				if (pdfHandWriteView != null && pdfHandWriteView.canSave()) {
					refreash(IAppPDFView.this, false, pdfHandWriteView, infoRect, targetPageIndex);
				}
				return 1;
			}

			@Override
			public void onPostExecute(Integer result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				Log.i(LOG_TAG, "====dosavehandwriteInfo onPostExecute 1");
				if (isUpdate) {
					Log.i(LOG_TAG, "====dosavehandwriteInfo onPostExecute 2");
					pdfView.refresh(handwriteInfoPageIndex);
				}
				if (anchorView != null) {
					Log.i(LOG_TAG, "====dosavehandwriteInfo onPostExecute 3");
					pdfHandWriteView.doClearHandwriteInfo();
					Log.i(LOG_TAG, "====dosavehandwriteInfo onPostExecute 4");
					rootLayout.removeView(anchorView);
					Log.i(LOG_TAG, "====dosavehandwriteInfo onPostExecute 5");
					anchorView = null;
				}
				handwriteInfoPageIndex = -1;
				Log.i(LOG_TAG, "====dosavehandwriteInfo onPostExecute 6");
				if (handwritingSavedListener != null) {
					Log.i(LOG_TAG, "====dosavehandwriteInfo onPostExecute 7");
					handwritingSavedListener.onHandwritingSaved(null);
				}
			}
		}.execute();
	}

	private void insertDigitalSignature(float x, float y, float width, float height, int targetPageNo, String tmpImagePath, String pos, String ispProperty) {
		float[] signRect = new float[] { x, y, x + width, y + height };
		// A fixed three-byte input is signed first; null from the signer means no field is created
		// and an error toast shows.
		byte[] retSig = SignatureUtil.getInstance().sign("123".getBytes());
		if (retSig != null) {
			SPFields fields = pdfDoc.getFields();
			SPField field = fields.createFormField(SPFields.FieldType.SIGNATURE);
			field.setName("Signature" + (fields.getSignatureCount() + 1));
			field.setISP(ispProperty);
			SPPage page = pdfDoc.getPages().getPage(targetPageNo);
			SPAnnotation annot = page.addField(field);
			annot.setTitle(getUserName());
			annot.setRect(signRect);
			annot.setBlendMode("Multiply");
			annot.setImageAppearance(SPAnnotation.Appearance_Type.SIG, SPAnnotation.Image_Type.JPEG, tmpImagePath);
			SPSignature signature = field.createSignature();
			if (signature != null) {
				if (!TextUtils.isEmpty(pos))
					signature.setLocation(pos);
				signature.setName(SignatureUtil.getInstance().getSubjectName());
				signature.signSavePKCS7("", "");
			}
			pdfDoc.refreshPage(targetPageNo, false);
			pdfView.refresh(targetPageNo);
		} else {
			ToastUtils.showToast(mContext, SPStringConstant.SIGNATURE_ERROR);
		}
	}

	/**
	 * 签章签署的数量
	 */
	private int countSealAnnotations(SPDocument mdoc) {
		int count = 0;
		int pcount = (int) mdoc.getPages().getCount();
		SPAnnotation annotation = null;
		for (int i = 0; i < pcount; i++) {
			annotation = mdoc.getPages().getPage(i).loadAnnotation();
			while (annotation != null) {
				// Counts seal annotations by their subtype string, across all pages and authors.
				if (annotation.getSubtype().equals("GoldGrid:AddSeal")) {
					count++;
				}
				annotation = annotation.getNext();
			}
		}
		return count;
	}

	/**
	 * 加盖金格电子签章
	 * 
	 * @param sealName
	 *            印章图片路径
	 * @param width
	 *            图片宽度
	 * @param height
	 *            图片高度
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @param targetPage
	 *            加盖印章页
	 * @param parseInfo
	 *            印章信息
	 * @param insertKGSealCompleteListener
	 *            回调监听
	 * @param kgSealGetNewHashListener
	 *            金格签章hash
	 */
	private void insertKGSeal(final String sealName, final float width, final float height, final float x, final float y, final int targetPage, final SignatureInfo parseInfo, final OnInsertKGSealCompleteListener insertKGSealCompleteListener, final OnKGSealGetNewHashListener kgSealGetNewHashListener) {
		new AsyncTask<Void, Void, Integer>() {
			public ProgressDialog progressDialog;

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(mContext, "", "正在插入电子签章...");
			}

			@Override
			public Integer doInBackground(Void... params) {
				// 3001 when targetPage is outside the document.
				if (targetPage < 0 || targetPage > pdfDoc.getPages().getCount() - 1) {
					return 3001;
				}
				// oldHash is taken before the annotation is added and goes into the seal info.
				String oldHash = SignatureUtil.getInstance().getKGHash(pdfDoc);
				Log.i(LOG_TAG, "====oldHash:" + oldHash);
				float x1 = x;
				float y1 = y;
				float x2 = x + width;
				float y2 = y + height;
				float[] rect = { x1, y1, x2, y2 };

				String imageName = new File(sealName).getName();
				// 生成当前时间戳
				long signDate = System.currentTimeMillis();
				String info = buildSealInfo(parseInfo, oldHash, signDate, countSealAnnotations(pdfDoc));
				SPPage spPage = pdfDoc.getPages().getPage(targetPage);
				// 创建签章注释
				SPAnnotation annot = spPage.addAnnotation(SPAnnotSubtype.SP_ANNOT_UNKNOWN);
				annot.setRotation(spPage.getRotation());
				annot.setRect(rect);
				annot.setUniqueName(imageName);
				annot.setTitle(mUserName);
				annot.setBlendMode("Multiply");
				annot.setImageAppearance(SPAnnotation.Appearance_Type.STANDARD, SPAnnotation.Image_Type.JPEG, sealName);
				// 设置签章tag
				annot.setKGSealTag();
				byte[] certBytes = null;
				byte[] sealByteArray = null;
				String newHash = null;
				int version = 2;
				// With a hash listener, the hash of the document including this annotation goes to
				// the listener, whose JSON reply gives certData, signData and subVersion. A reply
				// without subVersion gives version 0; version 2 stays only when no reply is
				// parsed.
				if (kgSealGetNewHashListener != null) {
					// 获取新的hash
					Log.i(LOG_TAG, "====doSaveKGSeal baseInfo:" + info);
					newHash = SignatureUtil.getInstance().getKGNewHash(oldHash, pdfDoc, annot, info.getBytes());
					Log.i(LOG_TAG, "====doSaveKGSeal newHash:" + newHash);
					String hashResponse = kgSealGetNewHashListener.onGetNewHash(newHash, oldHash);
					if (hashResponse != null) {
						try {
							org.json.JSONObject jsonObject = new org.json.JSONObject(hashResponse);
							String certData = jsonObject.optString("certData");
							String signData = jsonObject.optString("signData");
							version = jsonObject.optInt("subVersion");
							if (certData.length() != 0 && signData.length() != 0) {
								certData = "-----BEGIN CERTIFICATE-----\n" + certData + "\n-----END CERTIFICATE-----\n";
								try {
									certBytes = certData.getBytes("UTF-16LE");
									sealByteArray = signData.getBytes("UTF-16LE");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Without a listener, certificate and signature stay null and newHash is null.
				annot.insertNewKGSeal(info, certBytes, sealByteArray, "", newHash, version, 1);
				pdfDoc.refreshPage(targetPage, false);
				return 0;
			}

			@Override
			public void onPostExecute(Integer result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				boolean sucess = false;
				if (result == 0) {
					sucess = true;
					pdfView.refresh(targetPage);
				}
				if (insertKGSealCompleteListener != null) {
					insertKGSealCompleteListener.onResult(sucess, result);
				}
			}
		}.execute();
	}

	/**
	 * 签署印章（签名）
	 * 
	 * @param signPath
	 *            签名图片路径
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @param targetPage
	 *            签署印章页码(从0开始)
	 * @param parseInfo
	 *            印章信息
	 * @param pos
	 *            签名位置
	 * @param insertKGSealCompleteListener
	 *            插入完成回调
	 * @param getNewhashListener
	 *            金格获取新hashListener
	 */
	private void insertSignature(String signPath, float width, float height, float x, float y, int targetPage, SignatureInfo parseInfo, String pos, final OnInsertKGSealCompleteListener insertKGSealCompleteListener, final OnKGSealGetNewHashListener getNewhashListener) {
		// Same selection as doSaveSignature, with the new-hash listener passed on to insertKGSeal.
		SignatureUtil.SignType signType = SignatureUtil.getInstance().getSignType();
		if (signType == SignatureUtil.SignType.DIGITALLY) {
			if (mDocType == SPView.DocType.PDF) {
				insertDigitalSignature(x, y, width, height, targetPage, signPath, pos, ISPUtils.getISPProperty(mContext, pdfDoc, parseInfo));
			} else if (mDocType == SPView.DocType.OFD) {
				ToastUtils.showToast(mContext, "不支持ofd文档插入数字签名功能。");
			}
		} else if (signType == SignatureUtil.SignType.KGSEAL) {
			if (mDocType == SPView.DocType.PDF) {
				insertKGSeal(signPath, width, height, x, y, targetPage, parseInfo, insertKGSealCompleteListener, getNewhashListener);
			} else if (mDocType == SPView.DocType.OFD) {
				ToastUtils.showToast(mContext, "暂不支持ofd文档插入电子签章功能。");
			}
		}
	}
	private OnClickLocateViewOkBtnListener locateViewOkBtnListener;

	// 骑缝章：左半张放在页面右侧，右半张放在页面左侧；首页只有左半张，末页只有右半张
	private int embedSealImage(Bitmap sealImage, float annotH, byte[] sigImg, byte[] confData, String hash, String signPath, SignatureInfo sigInfo, String keyHolderFrameNumber) {
		int pageCount = getPageCount();
		// Splits the seal into a left and right piece, saved under tempsignatures with the user
		// name as prefix.
		List<ImagePiece> piecelist = ImageSplitter.split(sealImage, 2, 1, FILEDIR_PATH + "/tempsignatures/" + mUserName + "_");
		Bitmap bitmap_left = piecelist.get(0).getBitmap();
		Bitmap bitmap_right = piecelist.get(1).getBitmap();
        String leftFileName = piecelist.get(0).getFilePath();
        String rightFileName = piecelist.get(1).getFilePath();
		if (new File(leftFileName).exists() && new File(rightFileName).exists()) {
			String imgFileName = new File(leftFileName).getName();
			long currentTime = System.currentTimeMillis();
			int batchIndex = countSealAnnotations(pdfDoc) + 1; //获取该用户签章添加的批号
			String info = buildSealInfo(sigInfo, hash, currentTime, batchIndex);
			// Batch ID built like the series seal: timestamp, six two-digit random values, then
			// "D".
			StringBuilder sb = new StringBuilder(DateFormat.format("yyyyMMddHHmmss", currentTime).toString());
			for (int i = 0; i < 6; i++) {
				sb.append(new Random().nextInt(36) + 48);
			}
			sb.append("D");
			String batchID = sb.toString();
			SPAnnotation start = null;

			// Piece sizes are divided by the page's view aspect ratio to get page units.
			for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
				float pagewidth = pdfDoc.getPageBounds(pageIndex, SPBoxEnum.CROP).width();
				float srate = pdfView.getPageViewAspectRatio(pageIndex);
                float left_width = bitmap_left.getWidth() / srate;
                float left_height = bitmap_left.getHeight() / srate;
                float right_width = bitmap_right.getWidth() / srate;
                float right_height = bitmap_right.getHeight() / srate;

                // The left piece sits against the right edge, e.g. crop width 595 and piece width
                // 40 give 555; the right piece starts at x 0.
                float rightPosX = pagewidth - left_width;

				// Page 0 creates the parent annotation carrying the seal data; the other pieces
				// link to it as children. Middle pages get both pieces.
				if (pageIndex == 0) {
					start = addSealAnnotation(rightPosX, annotH, left_width, left_height, pageIndex, info, batchID, sigImg, confData, imgFileName, leftFileName, "3", keyHolderFrameNumber, null);
				} else if (pageIndex == pageCount - 1) {
					addSealAnnotation(0, annotH, right_width, right_height, pageIndex, info, batchID, sigImg, confData, imgFileName, rightFileName, "2", keyHolderFrameNumber, start);
				} else {
					addSealAnnotation(rightPosX, annotH, left_width, left_height, pageIndex, info, batchID, sigImg, confData, imgFileName, leftFileName, "3", keyHolderFrameNumber, start);
					addSealAnnotation(0, annotH, right_width, right_height, pageIndex, info, batchID, sigImg, confData, imgFileName, rightFileName, "2", keyHolderFrameNumber, start);
				}
			}
			// All pages are refreshed once every piece is placed.
			for (int i = 0; i < pageCount; i++) {
				pdfDoc.refreshPage(i, false);
			}
		} else {
			Log.e("IAppPDFView", "骑缝章图片路径不存在！");
			return 3007;
		}
		bitmap_left.recycle();
		bitmap_right.recycle();
		return 0;
	}

	private SPAnnotation addSealAnnotation(float x, float y, float left_width, float left_height, int pageIndex, String info, String batchID, byte[] sigImg, byte[] confData, String fileName, String imagepath, String straddleType, String keyHolderFrameNumber, SPAnnotation start) {
		// straddleType "3" marks a left piece and "2" a right piece in embedSealImage's calls.
		float[] rect = new float[]{x, y, x + left_width, y + left_height};
		SPPage page = pdfDoc.getPages().getPage(pageIndex);
		SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_UNKNOWN);
		annot.setRotation(page.getRotation());
		annot.setRect(rect);
		annot.setUniqueName(fileName);
		annot.setTitle(mUserName);
		annot.setBlendMode("Multiply");
		annot.setImageAppearance(SPAnnotation.Appearance_Type.STANDARD, SPAnnotation.Image_Type.JPEG, imagepath);
		annot.setKGSealTag();
		annot.setStraddleType(straddleType); //设置骑缝标识
		// Only the first piece stores the seal and starts the child list; the others attach to it
		// as their parent.
		if (start == null) {
			annot.insertKGSeal(info, sigImg, confData, batchID);
			if (!TextUtils.isEmpty(keyHolderFrameNumber)) {
				annot.setESType(keyHolderFrameNumber);
			}
			annot.addChildListObj();
		} else {
			annot.addParentObj(start);
		}

		return annot;
	}

	private String buildSealInfo(SignatureInfo sigInfo, String pass, long currentTime, int batchIndex) {
		// Builds a key-value map serialized by map2String; without sigInfo the seal fields are
		// null and KeySerial gets a fixed label.
		Map<String, String> infoDic = new HashMap<String, String>();

		if (sigInfo != null) {
			infoDic.put("actWidth", String.valueOf(sigInfo.getWidth()));
			infoDic.put("actHeight", String.valueOf(sigInfo.getHeight()));
			infoDic.put("CompName", sigInfo.getCompName());
			infoDic.put("KeySerial", sigInfo.getKeySN());
			infoDic.put("SealSerial", sigInfo.getSignSN());
			infoDic.put("KeyName", sigInfo.getFileName());
		} else {
			infoDic.put("actWidth", null);
			infoDic.put("actHeight", null);
			infoDic.put("CompName", null);
			infoDic.put("KeySerial", "iAppPDF_V4.1");
			infoDic.put("SealSerial", null);
			infoDic.put("KeyName", null);
		}

		// batchIndex, hash and current time fill the index, strMd5 and CreateTime entries; the
		// remaining flags are fixed.
		infoDic.put("sealIndex", String.valueOf(batchIndex));
		infoDic.put("bProtectDoc", "1");
		infoDic.put("bEffect", "1");
		infoDic.put("bCertSign", "0");
		infoDic.put("AppName", "iAppPDF(V4.0)");
		infoDic.put("UserName", mUserName);
		infoDic.put("CreateTime", DateFormat.format("yyyy-MM-dd HH:mm:ss", currentTime).toString());
		infoDic.put("strMd5", pass);
		infoDic.put("doffSign", "0");
		infoDic.put("DateCheck", "0");
		infoDic.put("noConnection", "0");
		infoDic.put("SignatureType", "1");
		return map2String(infoDic);
	}

	private void writeStringToFile(String fileString, String fileName) {
		try {
			FileOutputStream fw = new FileOutputStream(fileName);
			fw.write(fileString.getBytes("UTF-8"));
			fw.flush();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String bytesToHex(byte[] bytes) {
		// Two lowercase hex digits per byte, zero-padded, e.g. 0x0A gives "0a"; null or empty
		// input gives null.
		StringBuilder sb = new StringBuilder();
		if (bytes != null && bytes.length > 0) {
			for (int i = 0; i < bytes.length; i++) {
				String hex = Integer.toHexString(bytes[i] & 0xFF);
				if (hex.length() < 2) {
					sb.append(0);
				}
				sb.append(hex);
			}
			return sb.toString();
		} else {
			return null;
		}

	}

	private byte[] readFileBytes(File image) {
		// Reads the whole file in 4 KB chunks; null for a null file or any read error.
		if (image == null) return null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(image);
			byteArrayOutputStream = new ByteArrayOutputStream(1024 * 4);
			int len;
			int size = 1024 * 4;
			byte[] buf = new byte[size];
			while ((len = fin.read(buf)) != -1) {
				byteArrayOutputStream.write(buf, 0, len);
			}
			fin.close();
			byteArrayOutputStream.close();
			return byteArrayOutputStream.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private String offsetPathCommands(String commandStr, PointF annotPoint) {
		boolean bX = true;
		StringBuilder newCommandStr = new StringBuilder("");
		StringBuilder colorStr = new StringBuilder("");
		int i = 0;
		int fPos = 0;
		String fColor = "";
		if (commandStr == null) {
			return newCommandStr.toString();
		}

		for (i = 0; i < commandStr.length(); i++) {
			if (commandStr.charAt(i) == 'Q' && i != commandStr.length() - 3) {
				newCommandStr.delete(newCommandStr.length() - 5, newCommandStr.length());
				i += 2;
			} else {
				newCommandStr.append(commandStr.charAt(i));
			}

			if (commandStr.charAt(i) == 'q') {
				newCommandStr.append(commandStr.charAt(i + 1));
				newCommandStr.append(commandStr.charAt(i + 2));
				int j = i + 3;
				fPos = j; //记住浮点数起始位置
				for (; j < commandStr.length(); j++) {
					if (commandStr.charAt(j) == ' ') {
						fColor = SPTimedPoint.fastFormat(Double.valueOf(commandStr.substring(fPos, j)), 2);
						newCommandStr.append(fColor);
						newCommandStr.append(commandStr.charAt(j));
						colorStr.append(fColor + " ");
						j++;
						fPos = j; //记录浮点数起始位置
					}
					if (commandStr.charAt(j) == 'R') {
						newCommandStr.append(commandStr.charAt(j));
						newCommandStr.append(commandStr.charAt(j + 1));
						newCommandStr.append(commandStr.charAt(j + 2));
						i = j + 3;
						newCommandStr.append(commandStr.charAt(i));
						newCommandStr.append(colorStr);
						newCommandStr.append("rg \n");
						colorStr = new StringBuilder("");
						break;
					}
				}
			}
			if (commandStr.charAt(i) == 'w' || commandStr.charAt(i) == 'm') {
				newCommandStr.append(commandStr.charAt(i + 1));
				newCommandStr.append(commandStr.charAt(i + 2));
				int j = i + 3;
				fPos = j; //记住浮点数起始位置
				for (; j < commandStr.length(); j++) {
					if (commandStr.charAt(j) == ' ') {
						String tmpStr = commandStr.substring(fPos, j);
						if (bX) {
							fColor = String.valueOf(Float.parseFloat(tmpStr) + annotPoint.x);
							bX = false;
						} else {
							fColor = String.valueOf(Float.parseFloat(tmpStr) + annotPoint.y);
							bX = true;
						}
						newCommandStr.append(fColor);
						newCommandStr.append(commandStr.charAt(j));
						fPos = j + 1; //记录浮点数起始位置
						if (commandStr.charAt(fPos) == 'm' || commandStr.charAt(fPos) == 'l') {
							i = j;
							break;
						}
						// 空格后的第一个字符不再检查
						j = fPos;
					}
				}
			}
		}

		return newCommandStr.toString();
	}

	private void saveHandwriteAsync(final boolean isRefresh, final boolean isPng, final PDFHandWriteView handWriteView, final Rect areaRect, final int pageIndex) {
		// Called from a worker thread (the editor's submit and done buttons save there before the
		// document is written), an AsyncTask cannot show its progress dialog, so the strokes are
		// saved here and now; an absent or empty handwriting view has nothing to save. The
		// clean-up after the save runs on the UI thread either way, so view changes are allowed.
		final Runnable afterSave = new Runnable() {
			@Override
			public void run() {
				if (isRefresh) {
					pdfViewForHandwriteRefresh(IAppPDFView.this).refresh(getHandwritePageIndex(IAppPDFView.this));
				}
				if (getAnchorView(IAppPDFView.this) != null) {
					handWriteView.doClearHandwriteInfo();
					getRootLayout(IAppPDFView.this).removeView(getAnchorView(IAppPDFView.this));

					setAnchorView(IAppPDFView.this, null);
				}
				setHandwritePageIndex(IAppPDFView.this, -1);
				if (handwritingListenerForHandwriteCheck(IAppPDFView.this) != null) {
					handwritingListenerForHandwriteNotify(IAppPDFView.this).onHandwritingSaved(null);
				}
			}
		};
		if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
			if (handWriteView != null && handWriteView.canSave()) {
				refreash(IAppPDFView.this, false, handWriteView, areaRect, pageIndex);
			}
			new android.os.Handler(android.os.Looper.getMainLooper()).post(afterSave);
			return;
		}
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			ProgressDialog progressDialog;

			@Override
			protected Void doInBackground(Void... params) {
				refreash(IAppPDFView.this, false, handWriteView, areaRect, pageIndex);
				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(contextForHandwriteSave(IAppPDFView.this), "", "正在保存...");
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				progressDialog.dismiss();
				afterSave.run();
			}
		};

		task.execute();
	}

	private boolean handleEraserEvent(View v, MotionEvent motionEvent) {
		// 输入对象为橡皮擦或处于橡皮擦模式时，进行擦除操作
		if (motionEvent.getToolType(motionEvent.getActionIndex()) == MotionEvent.TOOL_TYPE_ERASER || mPennableLayout.isEraserMode()) {
			pdfView.eraserEvent(motionEvent);
		}
		return false;
	}

	private SparseArray<String> saveHandwriteBitmaps(SparseArray<Bitmap> bitmapArray) {
		// Two passes: each page bitmap is written to a file named by time and page number and
		// recycled, then each file becomes an image annotation covering the whole page.
		SparseArray<String> mPageofPathArray = new SparseArray<String>();
		String dirPath = FILEDIR_PATH + "/tempsignatures/";

		long currentTime = System.currentTimeMillis();
		for (int n = 0; n < bitmapArray.size(); n++) {
			int pageNumber = bitmapArray.keyAt(n);
			Bitmap bitmap = bitmapArray.valueAt(n);
			String path = "";
			String filename = "";

			if (mDocType == SPView.DocType.PDF) {
				filename = DateFormat.format("yyyyMMddkkmmss", currentTime).toString() + "_" + pageNumber;
				path = dirPath + filename;

				saveBitmap2File(path, bitmap, Bitmap.CompressFormat.JPEG, true);
				bitmap.recycle();
				System.gc();
			} else if (mDocType == SPView.DocType.OFD) {
				filename = DateFormat.format("yyyyMMddkkmmss", currentTime).toString() + "_" + pageNumber;
				path = dirPath + filename;
				// OFD bitmaps are scaled to 1080 pixels wide and saved as PNG.
				Bitmap scaledBitmap = scaleBitmap(bitmap, 1080);
				saveBitmap2File(path, scaledBitmap, Bitmap.CompressFormat.PNG, true);
				scaledBitmap.recycle();
				bitmap.recycle();
				Log.i("IAppPDFView", "====handwrite bitmap recycle.");
				System.gc();
			}
			mPageofPathArray.put(pageNumber, dirPath + filename);
		}
		// The input array is emptied once its bitmaps are written.
		bitmapArray.clear();

		for (int n = 0; n < mPageofPathArray.size(); n++) {
			int key = mPageofPathArray.keyAt(n);
			String fileName = mPageofPathArray.valueAt(n);

			float rectWidth = 0;
			float rectHeight = 0;
			if (mDocType == SPView.DocType.PDF) {
				SPRect spRect = pdfDoc.getPageBounds(key, SPBoxEnum.CROP);
				rectWidth = spRect.width();
				rectHeight = spRect.height();
			} else if (mDocType == SPView.DocType.OFD) {
				RectF rectF = pdfView.getPageViewBounds(key);
				Log.d("IAppPDFView", "saveImageEBHandwriteSubFun OFD view bounds: " + rectF.toString());
				PointF topLeft = new PointF(rectF.left, rectF.top),
						bottomRight = new PointF(rectF.right, rectF.bottom);
				pdfView.coordinateViewToPage(key, topLeft);
				pdfView.coordinateViewToPage(key, bottomRight);
				rectWidth = bottomRight.x - topLeft.x;
				rectHeight = bottomRight.y - topLeft.y;
			}
			Log.d("IAppPDFView", "saveImageEBHandwriteSubFun annot width = " + rectWidth + ", height = " + rectHeight);
			// The annotation covers the page from origin to full size; for OFD that size is the
			// page view bounds converted to page coordinates.
			float[] rect = new float[]{0, 0, rectWidth, rectHeight};
			String date = DateFormat.format("yyyy-MM-dd HH:mm:ss", currentTime).toString();
			insertImgAnnot(fileName, SPAnnotation.Image_Type.JPEG, rect, key, getUserName(), date, false, null, mUniqueName, null);
		}
		return mPageofPathArray;
	}

	private Bitmap scaleBitmap(Bitmap origin, int newWidth) {
		int width = origin.getWidth();
		int height = origin.getHeight();
		// One factor from the width keeps the aspect ratio, e.g. 2160 by 3000 to 1080 gives 0.5
		// and 1080 by 1500; the original is recycled.
		float scaleWidth = ((float) newWidth) / width;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
		origin.recycle();
		System.gc();
		return newBM;
	}

	/**
	 * 获取指定类型的注释
	 *
	 * @param type 注释的类型
	 */
	private ArrayList<Annotation> getAnnotationsByType(int type) {
		ArrayList<Annotation> annotations = new ArrayList<Annotation>();
		SPAnnotation pAnnot = null;
		if (mDocType == SPView.DocType.PDF) {
			int pageCount = (int) pdfDoc.getPages().getCount();
			for (int i = 0; i < pageCount; i++) {
				SPPage page = pdfDoc.getPages().getPage(i);
				pAnnot = page.loadAnnotation();
				while (pAnnot != null) {
					// type is compared directly with each annotation's type value.
					if (pAnnot.getType() == type) {
						Annotation annot = AnnotationCovertUtil.spAnnot2Annotaion(pAnnot);
						annotations.add(annot);
					}
					pAnnot = pAnnot.getNext();
				}
			}
		} else if (mDocType == SPView.DocType.OFD) {
			KgOfdAnnotation kgAnnot = null;
			int pageCount = (int) ofdDoc.getPages().getCount();
			for (int i = 0; i < pageCount; i++) {
				kgAnnot = ofdDoc.getPages().getPage(i).loadAnnotation();
				while (kgAnnot != null) {
					if (kgAnnot.getAnnotType() == type) {
						Annotation annot = AnnotationCovertUtil.kgAnnot2Annotation(kgAnnot);
						annotations.add(annot);
					}
					kgAnnot = kgAnnot.getNext();
				}
			}
		}
		return annotations;
	}

	/**
	 * 查找某种类型的注释并返回
	 *
	 * @param flags 注释类型标志位
	 */
	private ArrayList<Annotation> getAnnotationsByFlags(byte flags) {
		ArrayList<Annotation> annotations = new ArrayList<>();
		SPAnnotation pAnnot = null;
		int pageCount = (int) pdfDoc.getPages().getCount();
		for (int i = 0; i < pageCount; i++) {
			SPPage page = pdfDoc.getPages().getPage(i);
			pAnnot = page.loadAnnotation();
			while (pAnnot != null) {
				// Bits: 1 stamp, 2 text, 4 sound, 8 free text, 16 line, e.g. 5 lists stamps and
				// sounds.
				if ((flags & 1) == 1) {
					if (pAnnot.getType() == SPAnnotSubtype.SP_ANNOT_STAMP.ordinal()) {
						Annotation annot = AnnotationCovertUtil.spAnnot2Annotaion(pAnnot);
						annotations.add(annot);
					}
				}
				if ((flags & 2) == 2) {
					if (pAnnot.getType() == SPAnnotSubtype.SP_ANNOT_TEXT.ordinal()) {
						Annotation annot = AnnotationCovertUtil.spAnnot2Annotaion(pAnnot);
						annotations.add(annot);
					}
				}
				if ((flags & 4) == 4) {
					if (pAnnot.getType() == SPAnnotSubtype.SP_ANNOT_SOUND.ordinal()) {
						Annotation annot = AnnotationCovertUtil.spAnnot2Annotaion(pAnnot);
						annotations.add(annot);
					}
				}
				if ((flags & 8) == 8) {
					if (pAnnot.getType() == SPAnnotSubtype.SP_ANNOT_FREE_TEXT.ordinal()) {
						Annotation annot = AnnotationCovertUtil.spAnnot2Annotaion(pAnnot);
						annotations.add(annot);
					}
				}
				if ((flags & 16) == 16) {
					if (pAnnot.getType() == SPAnnotSubtype.SP_ANNOT_LINE.ordinal()) {
						Annotation annot = AnnotationCovertUtil.spAnnot2Annotaion(pAnnot);
						annotations.add(annot);
					}
				}
				pAnnot = pAnnot.getNext();
			}
		}
		return annotations;
	}

	private ArrayList<Annotation> getAnnotationsByTypes(int[] types) {
		ArrayList<Annotation> annotations = new ArrayList<Annotation>();
		SPAnnotation pAnnot = null;
		int pageCount = (int) pdfDoc.getPages().getCount();
		for (int i = 0; i < pageCount; i++) {
			SPPage page = pdfDoc.getPages().getPage(i);
			pAnnot = page.loadAnnotation();
			while (pAnnot != null) {

				// An annotation is added once per matching entry, so a type listed twice yields it
				// twice.
				for (int type : types) {
					if (pAnnot.getType() == type) {
						Annotation annot = AnnotationCovertUtil.spAnnot2Annotaion(pAnnot);
						annotations.add(annot);
					}
				}
				pAnnot = pAnnot.getNext();
			}
		}
		return annotations;
	}

	/**
	 * 获取指定类型和用户的注释
	 *
	 * @param userName 用户名
	 * @param type     注释的类型
	 */
	private ArrayList<Annotation> getAnnotationsByUserAndType(String userName, int type) {
		ArrayList<Annotation> annotations = new ArrayList<Annotation>();
		SPAnnotation pAnnot = null;
		if (mDocType == SPView.DocType.PDF) {
			int pageCount = (int) pdfDoc.getPages().getCount();
			for (int i = 0; i < pageCount; i++) {
				SPPage page = pdfDoc.getPages().getPage(i);
				pAnnot = page.loadAnnotation();
				while (pAnnot != null) {
					// Titles must equal userName exactly.
					if (pAnnot.getTitle().equals(userName) && pAnnot.getType() == type) {
						Annotation annot = AnnotationCovertUtil.spAnnot2Annotaion(pAnnot);
						annotations.add(annot);
					}
					pAnnot = pAnnot.getNext();
				}
			}
		} else if (mDocType == SPView.DocType.OFD) {
			KgOfdAnnotation kgAnnot = null;
			int pageCount = (int) ofdDoc.getPages().getCount();
			for (int i = 0; i < pageCount; i++) {
				kgAnnot = ofdDoc.getPages().getPage(i).loadAnnotation();
				while (kgAnnot != null) {
					if (kgAnnot.getTitle().equals(userName) && kgAnnot.getAnnotType() == type) {
						Annotation annot = AnnotationCovertUtil.kgAnnot2Annotation(kgAnnot);
						annotations.add(annot);
					}
					kgAnnot = kgAnnot.getNext();
				}
			}
		}
		return annotations;
	}

    // Accessors and entry points the background tasks above and beside this class call. They reach
    // this class's own state (anchor view, handwriting page, outline list) and private savers.
    static Context contextForImageSave(IAppPDFView v) { return v.mContext; }
    static Context contextForStampSave(IAppPDFView v) { return v.mContext; }
    static Context contextForPennableSave(IAppPDFView v) { return v.mContext; }
    static Context contextForHandwriteStampSave(IAppPDFView v) { return v.mContext; }
    static Context contextForHandwriteSave(IAppPDFView v) { return v.mContext; }
    static Context kgSealDialogContext(IAppPDFView v) { return v.mContext; }
    static Context seriesSealDialogContext(IAppPDFView v) { return v.mContext; }
    static Context perforationSealDialogContext(IAppPDFView v) { return v.mContext; }
    static SPDocument getPdfDoc(IAppPDFView v) { return v.pdfDoc; }
    static SPDocument pdfDocForHandwriteStampBounds(IAppPDFView v) { return v.pdfDoc; }
    static SPDocument pdfDocForHandwriteStampPage(IAppPDFView v) { return v.pdfDoc; }
    static SPDocument pdfDocForHandwriteStampRefresh(IAppPDFView v) { return v.pdfDoc; }
    static SPDocument pdfDocForStampBounds(IAppPDFView v) { return v.pdfDoc; }
    static SPDocument pdfDocForStampPage(IAppPDFView v) { return v.pdfDoc; }
    static SPDocument pdfDocForStampRefresh(IAppPDFView v) { return v.pdfDoc; }
    static SPDocument pdfDocForStampRotate(IAppPDFView v) { return v.pdfDoc; }
    static SPDocument kgSealCountDocument(IAppPDFView v) { return v.pdfDoc; }
    static SPDocument kgSealPageCountDocument(IAppPDFView v) { return v.pdfDoc; }
    static SPDocument kgSealPageDocument(IAppPDFView v) { return v.pdfDoc; }
    static SPDocument kgSealRefreshDocument(IAppPDFView v) { return v.pdfDoc; }
    static SPDocument seriesSealCountDocument(IAppPDFView v) { return v.pdfDoc; }
    static SPDocument seriesSealPageDocument(IAppPDFView v) { return v.pdfDoc; }
    static SPDocument seriesSealRefreshDocument(IAppPDFView v) { return v.pdfDoc; }
    static SPView pdfViewForPennableRefresh(IAppPDFView v) { return v.pdfView; }
    static SPView pdfViewForHandwriteStampWidth(IAppPDFView v) { return v.pdfView; }
    static SPView pdfViewForHandwriteStampZoom(IAppPDFView v) { return v.pdfView; }
    static SPView pdfViewForHandwriteStampRefresh(IAppPDFView v) { return v.pdfView; }
    static SPView pdfViewForHandwriteStampScaleX(IAppPDFView v) { return v.pdfView; }
    static SPView pdfViewForHandwriteRefresh(IAppPDFView v) { return v.pdfView; }
    static SPView pdfViewForHandwriteStampScaleY(IAppPDFView v) { return v.pdfView; }
    static SPView pdfViewForImageRefresh(IAppPDFView v) { return v.pdfView; }
    static SPView pdfViewForLowerLeftPoint(IAppPDFView v) { return v.pdfView; }
    static SPView pdfViewForUpperRightPoint(IAppPDFView v) { return v.pdfView; }
    static SPView pdfViewForStampPageIndex(IAppPDFView v) { return v.pdfView; }
    static SPView pdfViewForStampRefresh(IAppPDFView v) { return v.pdfView; }
    static SPView pdfViewForStampScale(IAppPDFView v) { return v.pdfView; }
    static SPView pdfViewForVectorWidth(IAppPDFView v) { return v.pdfView; }
    static SPView pdfViewForVectorZoom(IAppPDFView v) { return v.pdfView; }
    static SPView kgSealRefreshView(IAppPDFView v) { return v.pdfView; }
    static SPView seriesSealRefreshView(IAppPDFView v) { return v.pdfView; }
    static OnHandwritingSavedListener handwritingListenerForPennableCheck(IAppPDFView v) { return v.mOnHandwritingSavedListener; }
    static OnHandwritingSavedListener handwritingListenerForPennableNotify(IAppPDFView v) { return v.mOnHandwritingSavedListener; }
    static OnHandwritingSavedListener handwritingListenerForHandwriteStampCheck(IAppPDFView v) { return v.mOnHandwritingSavedListener; }
    static OnHandwritingSavedListener handwritingListenerForHandwriteStampNotify(IAppPDFView v) { return v.mOnHandwritingSavedListener; }
    static OnHandwritingSavedListener handwritingListenerForHandwriteCheck(IAppPDFView v) { return v.mOnHandwritingSavedListener; }
    static OnHandwritingSavedListener handwritingListenerForHandwriteNotify(IAppPDFView v) { return v.mOnHandwritingSavedListener; }
    static OnHandwritingSavedListener handwritingListenerForImageCheck(IAppPDFView v) { return v.mOnHandwritingSavedListener; }
    static OnHandwritingSavedListener handwritingListenerForImageNotify(IAppPDFView v) { return v.mOnHandwritingSavedListener; }
    static OnHandwritingSavedListener handwritingListenerForStampCheck(IAppPDFView v) { return v.mOnHandwritingSavedListener; }
    static OnHandwritingSavedListener handwritingListenerForStampNotify(IAppPDFView v) { return v.mOnHandwritingSavedListener; }
    static boolean isMultiplyBlendMode(IAppPDFView v) { return v.isMultiplyBlendMode; }
    static android.widget.RelativeLayout getRootLayout(IAppPDFView v) { return v.rootLayout; }
    static View getAnchorView(IAppPDFView v) { return v.anchorView; }
    static void setAnchorView(IAppPDFView v, View anchor) { v.anchorView = anchor; }
    static int getHandwritePageIndex(IAppPDFView v) { return v.handwriteInfoPageIndex; }
    static void setHandwritePageIndex(IAppPDFView v, int index) { v.handwriteInfoPageIndex = index; }

    static int countSealAnnotations(IAppPDFView v, SPDocument doc) {
        return v.countSealAnnotations(doc);
    }

    static int embedSealImage(IAppPDFView v, Bitmap sealImage, float annotH, byte[] sigImg, byte[] confData,
                              String hash, String signPath, SignatureInfo sigInfo, String keyHolderFrameNumber) {
        return v.embedSealImage(sealImage, annotH, sigImg, confData, hash, signPath, sigInfo, keyHolderFrameNumber);
    }

    /** Inserts a certificate (straddle) seal across the pages, as embedSealImage does. */
    public void insertCertificateSeal(Bitmap sealImage, float annotH, byte[] sigImg, byte[] confData,
                                      String hash, String signPath, SignatureInfo sigInfo, String keyHolderFrameNumber) {
        embedSealImage(sealImage, annotH, sigImg, confData, hash, signPath, sigInfo, keyHolderFrameNumber);
    }

    private void saveHandwriteAsync(boolean isRefresh, PDFHandWriteView handWriteView, Rect areaRect, int pageIndex) {
        saveHandwriteAsync(isRefresh, false, handWriteView, areaRect, pageIndex);
    }

    /** Saves the handwriting view's strokes as an image annotation (on the page under them when pageIndex is -1). */
    public void saveHandwrite(boolean isRefresh, PDFHandWriteView handWriteView, Rect areaRect, int pageIndex) {
        insertHandwriteAsImage(isRefresh, handWriteView, areaRect, pageIndex);
    }

    /**
     * Background saves reach saveHandwrite through this; every caller here passes false for
     * isRefresh.
     */
    static void refreash(IAppPDFView v, boolean isRefresh, PDFHandWriteView handWriteView, Rect areaRect, int pageIndex) {
        v.saveHandwrite(isRefresh, handWriteView, areaRect, pageIndex);
    }

    private void collectOutlines(KgOfdOutline outline, int level) {
        // Pre-order, as collectBookmarks: an entry, its children one level deeper, then its siblings.
        while (outline != null) {
            outlineLinks.add(new OutlineLink(outline.getOutlineTitle(), outline, level));
            collectOutlines(outline.getChild(), level + 1);
            outline = outline.getNext();
        }
    }

    static String buildSealInfo(IAppPDFView v, SignatureInfo sigInfo, String pass, long currentTime, int batchIndex) {
        return v.buildSealInfo(sigInfo, pass, currentTime, batchIndex);
    }

    /**
     * Lets background tasks reach the inherited insertImageAnnotation.
     */
    static void addImageAnnotation(IAppPDFView v, String imagePath, SPAnnotation.Image_Type type, float[] rect, int pageIndex,
                                   String title, String createTime, boolean locked, String annotId, String uniqueName, String annotInfo) {
        v.insertImageAnnotation(imagePath, type, rect, pageIndex, title, createTime, locked, annotId, uniqueName, annotInfo);
    }

    /** The registration's progress dialog should close. */
    private void onRegisterDialog() {
        // Contexts that are not an Activity pass null to closeDialog.
        if (appRegister != null) {
            appRegister.closeDialog(mContext instanceof Activity ? (Activity) mContext : null);
        }
    }
}
