package com.almetix.iapppdf.ui.viewer;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPField;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.core.SPRect;
import com.sydanor.pdf.viewer.SPView;
import com.almetix.commonrequestauthority.AppRegister;
import com.almetix.iapppdf.Annotation;
import com.almetix.iapppdf.SPReaderViews;
import com.almetix.iapppdf.listener.OnInsertKGSealCompleteListener;
import com.almetix.iapppdf.signature.ISPUtils;
import com.almetix.iapppdf.signature.SignatureUtil;
import com.almetix.iapppdf.util.JsonAnnotUtil;
import com.almetix.iapppdf.util.AlmetixConstant;
import com.almetix.iapppdf.util.ToastUtils;
import com.almetix.signatureserver.SignatureInfo;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import org.kg.bouncycastle.asn1.ASN1InputStream;

/**
 * Viewer that writes seals, signatures and annotations into the open document. Every public write
 * method returns at once when isReadOnly is set, and most of them only act on PDF documents.
 */
public class IAppPDFView extends SPReaderViews implements AlmetixConstant {

    private boolean isHandwriting;
    private boolean isContinuousMode;
    public AppRegister appRegister;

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

                // pageNo is zero-based here. Anything outside 0..count-1 ends the task with code
                // 3001, and nothing is written.
                if (pageNo < 0 || pageNo > IAppPDFView.kgSealPageCountDocument(IAppPDFView.this).getPages().getCount()-1)
                    return 3001;

                byte[] certData = null;
                byte[] signData = null;

                try {
                    // If parsing returns null or throws, certData and signData stay null and are
                    // passed on to insertKGSeal as null.
                    Map<String, String> certAndSignData = SignatureUtil.getInstance().parseP1ToP7(cert, signdata, hash);
                    if (certAndSignData != null) {
                        // The certificate is wrapped in PEM header and footer lines, then encoded
                        // as UTF-16LE, so each character becomes two bytes.
                        String certStr = "-----BEGIN CERTIFICATE-----\n"
                                + certAndSignData.get("cert") + "\n"
                                + "-----END CERTIFICATE-----\n";
                        certData = certStr.getBytes("UTF-16LE");
                        signData = certAndSignData.get("sign").getBytes("UTF-16LE");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The array holds the two opposite corners. For x=100, y=200, width=80 and
                // height=40 it is {100, 200, 180, 240}.
                float[] rect = {x, y, x + width, y + height};
                // Only the file name is kept, so "/a/b/seal.jpg" becomes "seal.jpg".
                String uniquename = new File(signPath).getName();
                long datetime = System.currentTimeMillis();
                // Existing seal annotations are counted here, before the new one is added.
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
                // An empty id marks a single seal. The series method passes a shared id instead.
                annot.insertKGSeal(sealinfo, certData, signData, "");

                IAppPDFView.kgSealRefreshDocument(IAppPDFView.this).refreshPage(pageNo, false);

                return 0;
            }

            // This runs on the UI thread. The dialog is dismissed for every result, but the page
            // view is refreshed only on code 0.
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                boolean isSuccess = false;

                if (result == 0) {
                    isSuccess = true;
                    IAppPDFView.kgSealRefreshView(IAppPDFView.this).refresh(pageNo);
                }

                // The listener receives the raw code, so callers can tell 3001 apart from success.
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

                // startPage and endPage are one-based and inclusive, unlike pageNo in
                // doSaveKGSeal. Codes: 3001 for a bad range, 3002 for null rects, 3003 when the
                // count of rects does not match the count of pages.
                if (startPage < 1 || endPage > getPageCount() || startPage > endPage)
                    return 3001;

                if (rects == null)
                    return 3002;

                if (rects.length != endPage - startPage + 1)
                    return 3003;

                String uniquename = new File(signPath).getName();
                long datetime = System.currentTimeMillis();
                String sealinfo = buildSealInfo(IAppPDFView.this, info, hash, datetime,
                        countSealAnnotations(IAppPDFView.this, IAppPDFView.seriesSealCountDocument(IAppPDFView.this)));
                // All pages of one series share this id. It is 14 characters from the pattern,
                // then 12 digits, then "D": 27 characters in all.
                String sealId = DateFormat.format("yyyyMMddHHmmss", datetime).toString();
                for (int i = 0; i < 6; i++) {
                    // An int is appended, not a char. Each value is 48..83, always two digits, so
                    // six passes add 12 digits.
                    sealId += new Random().nextInt(36) + 48;
                }
                sealId += "D";

                byte[] cert_data = null;
                byte[] sign_data = null;
                // Unlike doSaveKGSeal, cert and signdata are used as given, without P1-to-P7
                // parsing.
                String newcert = "-----BEGIN CERTIFICATE-----\n"
                        + cert + "\n"
                        + "-----END CERTIFICATE-----\n";
                try {
                    cert_data = newcert.getBytes("UTF-16LE");
                    sign_data = signdata.getBytes("UTF-16LE");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // idx is the zero-based page index. For startPage=3 and endPage=5 it runs 2..4 and
                // reads rects[0..2].
                for (int idx = startPage - 1; idx < endPage; idx++) {
                    // rects only covers the signed page range
                    RectF rect = rects[idx + 1 - startPage];
                    // left + width() equals right and top + height() equals bottom, so this is
                    // {left, top, right, bottom}.
                    float[] rectf = {rect.left, rect.top, rect.left + rect.width(), rect.top + rect.height()};

                    SPPage targetPage = IAppPDFView.seriesSealPageDocument(IAppPDFView.this).getPages().getPage(idx);
                    SPAnnotation subAnnot = targetPage.addAnnotation(SPAnnotSubtype.SP_ANNOT_UNKNOWN);
                    // Here the seal data is inserted before the rect and the appearance are set,
                    // the reverse of doSaveKGSeal.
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
                    // Every page of the range is refreshed, using the same zero-based indices as
                    // the insert loop.
                    for (int idx = startPage - 1; idx < endPage; idx++) {
                        IAppPDFView.seriesSealRefreshView(IAppPDFView.this).refresh(idx);
                    }
                }

                if (resultListener != null)
                    resultListener.onResult(isSuccess, result);
            }
        };

        // The task is only started for PDF. For OFD a toast is shown; for any other type nothing
        // runs. In both cases the listener is never called.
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
        Log.d("IAppPDFView", "doSaveOFDSeal(): called");
        if (isReadOnly)
            return;
        // A null signatureInfo throws, unlike the silent returns elsewhere in this class.
        if (signatureInfo == null)
            throw new RuntimeException("印章信息为空！");

        // Only a PDF type is rejected here; every other document type goes on to be signed through
        // ofdDoc.
        if (mDocType == SPView.DocType.PDF) {
            ToastUtils.showToast(mContext, "该方法仅支持对ofd文档做电子签章操作。");
            return;
        }

        // Both checks run before SignatureUtil is configured, so an exception from them leaves the
        // singleton untouched.
        signatureInfo.checkOFDSealData(); // 校验组合印章箱中的数据加密、签名值是否被篡改
        ASN1InputStream SealDer = new ASN1InputStream(certdata);
        signatureInfo.checkCertIsInList(certdata);// 校验证书是否在印章证书列表中

        // SignatureUtil is a shared singleton. Mode, certificate, info and URL must all be set
        // before docSign, because they stay in effect for later callers too.
        SignatureUtil.getInstance().setMode(SignatureUtil.SignMode.OFDMGSYS);
        SignatureUtil.getInstance().setGMCertData(certdata);
        SignatureUtil.getInstance().setSignatureInfo(signatureInfo);
        SignatureUtil.getInstance().setServerUrl(serverUrl);

        byte[] sealData = signatureInfo.getOFDSealData();
        Log.i("IAppPDFView", "====sealData length:" + sealData.length);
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

                // A seal across page edges needs at least two pages. Code 3008 is returned
                // otherwise.
                if (getPageCount() < 2) {
                    Log.e("IAppPDFView", "页数不够，无法盖骑缝章，请在两页以上的文档重试");
                    return 3008;
                }

                byte[] cert_data = null;
                byte[] sign_data = null;

                // The certificate and signature are encoded only when both are present. Otherwise
                // both stay null for embedSealImage.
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

                embedSealImage(IAppPDFView.this, sealBitmap, scale,
                        cert_data, sign_data, sealDataId,
                        serverUrl, info, null);
                return 0;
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
            // Only the first field with this name receives the signature.
            ArrayList<SPField> fieldList = findFieldsByName(title);
            if (fieldList.size() == 0) {
                return;
            }

            SPField field = fieldList.get(0);
            SPRect spRect = field.getRect();
            int pageNo = field.getPageIndex();

            // Pen type 0 in handwriting or continuous mode is stored as a field. Every other case
            // is stored as an image.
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

        // Only the DIGITALLY and KGSEAL types do anything. For any other sign type this method
        // does nothing.
        SignatureUtil.SignType signtype = SignatureUtil.getInstance().getSignType();
        if (signtype == SignatureUtil.SignType.DIGITALLY) {
            if (mDocType == SPView.DocType.PDF) {
                // resultListener is not used on the digital signature path; only the KG seal path
                // reports back.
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

        // A result of -1 means the point is not on any page.
        int pageNo = pdfView.pageIndexFromPoint(x, y);
        if(pageNo == -1){
            return;
        }
        PointF location = new PointF(x,y);
        // This converts location in place from view coordinates to page user coordinates.
        pdfView.coordinateViewToUser(pageNo, location);
        sound.setPageNo(String.valueOf(pageNo));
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

            // The marker size scales with page width. For width 595, sizex=10 and sizey=9, giving
            // a 20x18 box; for width 1190, scale is 0.5 and the box is 40x36.
            float scale = 595.0f / curPage.getWidth();
            int sizex = Math.round(10 / scale);
            int sizey = Math.round(9 / scale);

            rect[0] = location.x - sizex;
            rect[1] = location.y - sizey;
            rect[2] = location.x + sizex;
            rect[3] = location.y + sizey;
            annot.setRect(rect);
            annot.setRotation(curPage.getRotation());

            // The color is RGB with each component in 0..1.
            float[] color = new float[]{1, 1, 0};
            annot.setColor(color);
            annot.setBorderWidth(0.0f);
            annot.setAnnotID(null);

            // A null or empty name falls back to the shared mUniqueName.
            if (!TextUtils.isEmpty(text.getUniqueName())) {
                annot.setUniqueName(text.getUniqueName());
            } else {
                annot.setUniqueName(SPReaderViews.mUniqueName);
            }
            annot.updateAppearance();
            // The page is freed only after the appearance is updated, and the document is
            // refreshed afterwards.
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
            // Page number and coordinates are stored as strings. Values that are not numeric throw
            // NumberFormatException.
            int pageNo = Integer.parseInt(text.getPageNo());//文档页码
            PointF location = new PointF(Float.parseFloat(text.getX()), Float.parseFloat(text.getY()));//文档坐标

            // Only an annotation found at the stored point is updated; if there is none, nothing
            // changes. OFD documents are ignored with no message.
            SPAnnotation annot = pdfDoc.getPages().getPage(pageNo).annotationFromPoint(location.x, location.y);
            if (annot != null) {
                annot.setContents(text.getAnnoContent());
                annot.setCreationDate(text.getCurDateTime());
                int fontColor = text.getAnnotFontColor();
                // ARGB is scaled to 0..1 and alpha is dropped. 0xFFFF8000 gives 1.0, about 0.502
                // and 0.0.
                annot.setFontColor(Color.red(fontColor) / 255f, Color.green(fontColor) / 255f, Color.blue(fontColor) / 255f);
                annot.setFontSize(text.getAnnotFontSize());
                float[] rect = new float[4];
                rect[0] = location.x;
                rect[1] = location.y;
                // The rect is reset to a fixed 12x12 box whose corner is at the stored point.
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

        // Read-only and OFD documents both return false.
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

        ArrayList<Annotation> annotationsList = getAnnotationList(type);
        // When there are no annotations the result is null, not an empty JSON list.
        if (annotationsList.size() == 0)
            return null;

        JsonAnnotUtil util = new JsonAnnotUtil();
        return util.annotationToJson(annotationsList);
    }
}
