package com.almetix.iapppdf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;
import com.almetix.iapppdf.util.ToastUtils;
import com.almetix.ireader.core.KgOfdDocument;
import com.almetix.signatureserver.SignatureInfo;
import com.ebensz.eink.api.PennableLayout;
import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPBoxEnum;
import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.core.SPPages;
import com.sydanor.pdf.core.SPRect;
import com.sydanor.pdf.viewer.OnPageChangeListener;
import com.sydanor.pdf.viewer.OnPageLoadFinishListener;
import com.sydanor.pdf.viewer.OnSingleViewSaveListener;
import com.sydanor.pdf.viewer.OnViewMovedListener;
import com.sydanor.pdf.viewer.SPView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * The reader's base view: it holds the open document (a PDF SPDocument or an OFD KgOfdDocument),
 * shows it in an SPView inside its root layout, and keeps the reader state the editing and signing
 * code of IAppPDFView reads (document type, read-only flag, read mode, listeners, the user name,
 * the overlay layers). The background tasks reach the document and its view through one facade
 * (mViewImpl, mSPView, ofdView, mCopyView) that forwards to whatever is open.
 */
public class SPReaderViews extends FrameLayout {
    private static final String TAG = "SPReaderViews";

    /** Told when handwriting has been saved into the document. */
    public interface OnHandwritingSavedListener {
        void onHandwritingSaved(Object result);
    }

    /** Told the result code of deleting a signature (0 when it was deleted). */
    public interface OnDeleteSignatureCompleteListener {
        void onDeleteSignature(int result);
    }

    /**
     * Forwards to the open document and its view, for the tasks that act on "the reader" without
     * knowing which of the two they need.
     */
    public class ReaderFacade {
        public void refresh(int pageIndex) {
            if (pdfView != null) {
                pdfView.refresh(pageIndex);
            }
        }

        public void refreshPage(int pageIndex, boolean allContent) {
            if (pdfDoc != null) {
                pdfDoc.refreshPage(pageIndex, allContent);
            }
        }

        public SPPages getPages() {
            return pdfDoc == null ? null : pdfDoc.getPages();
        }

        public ArrayList<Integer> saveHandwriting(String signer, String uniqueID, String annotInfoSubject) {
            return pdfView == null ? new ArrayList<Integer>() : pdfView.saveHandwriting(signer, uniqueID, annotInfoSubject);
        }

        public ArrayList<Integer> saveHandwritingVector(String signer) {
            return pdfView == null ? new ArrayList<Integer>() : pdfView.saveHandwritingVector(signer);
        }

        public void eraserEvent(MotionEvent event) {
            if (pdfView != null) {
                pdfView.eraserEvent(event);
            }
        }

        public void clearHandwriting(boolean isRefresh) {
            if (pdfView != null) {
                pdfView.clearHandwriting(isRefresh);
            }
        }
    }

    public static String mUserName = "";
    public static String mUniqueName = "";

    public Context mContext;
    public Context activity;
    public SPView pdfView;
    public SPDocument pdfDoc;
    public KgOfdDocument ofdDoc;
    public SPView.DocType mDocType;
    public SPView.DocType mDoctype;
    public SPView.ReadMode readMode = SPView.ReadMode.SERIAL;
    public boolean isReadOnly = true;
    public RelativeLayout rootLayout;
    public PennableLayout mPennableLayout;
    public PennableLayout mToolBar;

    public final ReaderFacade mViewImpl = new ReaderFacade();
    public final ReaderFacade mSPView = mViewImpl;
    public final ReaderFacade ofdView = mViewImpl;
    public final ReaderFacade mCopyView = mViewImpl;

    public ViewGroup mContainerLayout;
    public View mWriteView;
    public int mCurrentPage = -1;
    public float mEBHandwriteScale;
    public float lastSizeScale;
    public String certSeal;
    public String timeLine;
    public String customType;
    public boolean isCanMoveAnnot = true;
    public boolean isAnnotation;
    public boolean isSound;
    public boolean isHideAnnotToast;
    public boolean isHideLongPressRect;
    public boolean isMultiplyBlendMode;

    public OnHandwritingSavedListener mOnHandwritingSavedListener;
    public OnHandwritingSavedListener handwritingSavedListener;
    public OnHandwritingSavedListener listener;
    public OnDeleteSignatureCompleteListener mOnDeleteSignatureCompleteListener;
    public OnPageChangeListener onPageChangeListener;
    public OnPageLoadFinishListener onPageLoadFinishListener;
    public OnSingleViewSaveListener onSingleViewSaveListener;
    public OnViewMovedListener onViewMovedListener;

    public SPReaderViews(Context context) {
        super(context);
        this.mContext = context;
        this.activity = context;
        rootLayout = new RelativeLayout(context);
        addView(rootLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContainerLayout = rootLayout;
    }

    public Context getActivity() {
        return activity;
    }

    public void setOnHandwritingSavedListener(OnHandwritingSavedListener l) {
        mOnHandwritingSavedListener = l;
        handwritingSavedListener = l;
        listener = l;
    }

    public void setOnDeleteSignatureCompleteListener(OnDeleteSignatureCompleteListener l) {
        mOnDeleteSignatureCompleteListener = l;
    }

    public void setDocType(SPView.DocType docType) {
        mDocType = docType;
        mDoctype = docType;
    }

    /** Attaches a PDF document, closing the one open before. */
    public void setDocument(SPDocument document) {
        if (pdfDoc != null && pdfDoc != document) {
            pdfDoc.close();
        }
        pdfDoc = document;
    }

    /** Attaches an OFD document, closing the one open before. */
    public void setDocument(KgOfdDocument document) {
        if (ofdDoc != null && ofdDoc != document) {
            ofdDoc.closeDocument();
        }
        ofdDoc = document;
    }

    /** Shows the attached document of the current type in a new SPView filling the root layout. */
    public void showDocument() {
        SPView view;
        if (mDocType == SPView.DocType.OFD) {
            if (ofdDoc == null) {
                return;
            }
            view = new SPView(mContext, ofdDoc, mUserName);
        } else {
            if (pdfDoc == null) {
                return;
            }
            view = new SPView(mContext, pdfDoc, mUserName);
        }
        if (pdfView != null) {
            rootLayout.removeView(pdfView);
        }
        pdfView = view;
        if (onPageChangeListener != null) {
            pdfView.setOnPageChangeListener(onPageChangeListener);
        }
        if (onPageLoadFinishListener != null) {
            pdfView.setOnPageLoadFinishListener(onPageLoadFinishListener);
        }
        if (onSingleViewSaveListener != null) {
            pdfView.setOnSingleViewSaveListener(onSingleViewSaveListener);
        }
        if (onViewMovedListener != null) {
            pdfView.setOnViewMovedListener(onViewMovedListener);
        }
        rootLayout.addView(pdfView, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pdfView.showDocument(readMode, mDocType);
    }

    public void setOnPageChangeListener(OnPageChangeListener l) {
        onPageChangeListener = l;
        if (pdfView != null) {
            pdfView.setOnPageChangeListener(l);
        }
    }

    public void setOnPageLoadFinishListener(OnPageLoadFinishListener l) {
        onPageLoadFinishListener = l;
        if (pdfView != null) {
            pdfView.setOnPageLoadFinishListener(l);
        }
    }

    public void setOnSingleViewSaveListener(OnSingleViewSaveListener l) {
        onSingleViewSaveListener = l;
        if (pdfView != null) {
            pdfView.setOnSingleViewSaveListener(l);
        }
    }

    public void setOnViewMovedListener(OnViewMovedListener l) {
        onViewMovedListener = l;
        if (pdfView != null) {
            pdfView.setOnViewMovedListener(l);
        }
    }

    /** Closes the editing layer that is open (a write or sign view) before another one opens. */
    public void onBackPressed() {
        if (mWriteView != null) {
            if (mWriteView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWriteView.getParent()).removeView(mWriteView);
            }
            mWriteView = null;
            mCurrentPage = -1;
        }
    }

    /** Registration ended: the second field of the answer is the certificate seal type. */
    public static void onRegisterResult(SPReaderViews views, String sealType) {
        Log.i(TAG, "register result, seal type: " + sealType);
        views.setCertSeal(sealType);
    }

    public void setCertSeal(String certSeal) {
        this.certSeal = certSeal;
    }

    /** The certificate seal type as a number (0 when unset or not a number). */
    public int getCertSealType(Object certSeal) {
        if (certSeal == null) {
            return 0;
        }
        try {
            return Integer.parseInt(certSeal.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A mark id for a seal: its serial number (or image name), the time and the seal type. */
    public String getSealMarkId(SignatureInfo info, String imagePath, long time, int certSealType) {
        String base;
        if (info != null && !TextUtils.isEmpty(info.getSignSN())) {
            base = info.getSignSN();
        } else if (!TextUtils.isEmpty(imagePath)) {
            base = new File(imagePath).getName();
        } else {
            base = "seal";
        }
        return base + "_" + time + "_" + certSealType;
    }

    /** The annotation information JSON: its type, author and file, plus the extra entries if any. */
    public String annotInfo2Json(String type, String userName, String fileName, Map<String, String> extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("username", userName == null ? "" : userName);
            json.put("filename", fileName == null ? "" : fileName);
            if (extra != null) {
                for (Map.Entry<String, String> e : extra.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "annotInfo2Json: " + e);
        }
        return json.toString();
    }

    public String buildAnnotationInfo(String type, String userName, String fileName, Map<String, String> extra) {
        return annotInfo2Json(type, userName, fileName, extra);
    }

    public String getImportSignatureXml(String type, String userName, String fileName, Map<String, String> extra) {
        return annotInfo2Json(type, userName, fileName, extra);
    }

    /** A map as a JSON object text. */
    public String map2String(Map<String, String> map) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> e : map.entrySet()) {
                json.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
            }
        } catch (JSONException e) {
            Log.e(TAG, "map2String: " + e);
        }
        return json.toString();
    }

    /** The image type of a file, from its extension (PNG for .png, JPEG otherwise). */
    public SPAnnotation.Image_Type getImageType(String path) {
        if (path != null && path.toLowerCase().endsWith(".png")) {
            return SPAnnotation.Image_Type.PNG;
        }
        return SPAnnotation.Image_Type.JPEG;
    }

    public SPAnnotation.Image_Type imageTypeOf(String path) {
        return getImageType(path);
    }

    /** Opens a PDF file as the reader's document and shows it; the engine's result (0 on success). */
    public int openPdfDocument(String filePath) {
        setDocType(SPView.DocType.PDF);
        SPDocument doc = new SPDocument();
        int result = (int) doc.open(filePath);
        if (result == 0) {
            setDocument(doc);
            showDocument();
        }
        return result;
    }

    /**
     * Inserts an image stamp whose content is the Base64 image data, at (x, y) with the given
     * size, or the show size when given (not -1), and rotation.
     */
    public void insertImageAnnotationWithShowSize(int pageIndex, float x, float y, float width, float height,
                                                  String imageData, String userName, String createTime, int zIndex,
                                                  String annotId, String uniqueName, String annotInfo,
                                                  float showWidth, float showHeight, int rotate) {
        if (isReadOnly || pdfDoc == null) {
            return;
        }
        try {
            byte[] image = Base64.decode(imageData, Base64.DEFAULT);
            File file = new File(mContext.getCacheDir(), "annot_" + System.nanoTime());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(image);
            }
            float w = showWidth > 0 ? showWidth : width;
            float h = showHeight > 0 ? showHeight : height;
            SPPage page = pdfDoc.getPages().getPage(pageIndex);
            SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_STAMP);
            annot.setRect(new float[]{x, y, x + w, y + h});
            annot.setTitle(userName);
            annot.setCreationDate(createTime);
            annot.setUniqueName(uniqueName);
            annot.setAnnotID(annotId);
            if (!TextUtils.isEmpty(annotInfo)) {
                annot.setAnnotInfo(annotInfo);
            }
            if (rotate > 0) {
                annot.setRotation(rotate);
            }
            boolean png = image.length > 1 && (image[0] & 0xFF) == 0x89 && image[1] == 'P';
            annot.setImageAppearance(SPAnnotation.Appearance_Type.STANDARD,
                    png ? SPAnnotation.Image_Type.PNG : SPAnnotation.Image_Type.JPEG, file.getPath());
            annot.updateAppearance();
            pdfDoc.refreshPage(pageIndex, false);
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "insertImageAnnotationWithShowSize: " + e);
        }
    }

    /** Saves a handwriting view's strokes as an image stamp filling a field's rectangle. */
    public void saveHandwriteAsField(PDFHandWriteView view, SPRect rect, int pageIndex) {
        if (view == null || view.isEmpty() || pdfDoc == null) {
            return;
        }
        Bitmap bitmap = view.exportToBitmapArea(view.getAdjustiveCoordinatesRect(1.0f));
        String path = saveBitmap(bitmap, "field_" + System.currentTimeMillis() + ".png");
        if (path == null) {
            return;
        }
        SPPage page = pdfDoc.getPages().getPage(pageIndex);
        SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_STAMP);
        annot.setRect(new float[]{rect.llx, rect.lly, rect.urx, rect.ury});
        annot.setTitle(mUserName);
        annot.setUniqueName(mUniqueName);
        annot.setImageAppearance(SPAnnotation.Appearance_Type.STANDARD, SPAnnotation.Image_Type.PNG, path);
        annot.updateAppearance();
        pdfDoc.refreshPage(pageIndex, false);
        if (pdfView != null) {
            pdfView.refresh(pageIndex);
        }
    }

    /** The pen layer's strokes per page; the reader that has a pen layer overrides this. */
    public SparseArray<Bitmap> getPennableLayoutBitmap(boolean clearStroke) {
        return new SparseArray<Bitmap>();
    }

    /**
     * Puts each page's pen-layer bitmap on its page as an image stamp covering the page, and
     * returns the image file written for each page.
     */
    public SparseArray<String> afterSaveHandwritingInfo(SparseArray<Bitmap> bitmaps) {
        SparseArray<String> result = new SparseArray<String>();
        if (bitmaps == null || pdfDoc == null) {
            return result;
        }
        for (int i = 0; i < bitmaps.size(); i++) {
            int pageIndex = bitmaps.keyAt(i);
            String path = saveBitmap(bitmaps.valueAt(i), "ink_" + pageIndex + "_" + System.currentTimeMillis() + ".png");
            if (path == null) {
                continue;
            }
            SPRect box = pdfDoc.getPageBounds(pageIndex, SPBoxEnum.CROP);
            SPPage page = pdfDoc.getPages().getPage(pageIndex);
            SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_STAMP);
            annot.setRect(new float[]{box.llx, box.lly, box.urx, box.ury});
            annot.setTitle(mUserName);
            annot.setCreationDate(DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()).toString());
            annot.setImageAppearance(SPAnnotation.Appearance_Type.STANDARD, SPAnnotation.Image_Type.PNG, path);
            annot.updateAppearance();
            pdfDoc.refreshPage(pageIndex, false);
            result.put(pageIndex, path);
        }
        return result;
    }

    /** Saves the pen layer into the document; the number of pages that received ink. */
    public int saveEBHandwriteData() {
        if (mPennableLayout == null || !mPennableLayout.isDataModified()) {
            return 0;
        }
        SparseArray<String> pages = afterSaveHandwritingInfo(getPennableLayoutBitmap(true));
        for (int i = 0; i < pages.size(); i++) {
            mViewImpl.refresh(pages.keyAt(i));
        }
        return pages.size();
    }

    public void saveEBHandwrite() {
        saveEBHandwriteData();
    }

    /** Saves the pen layer as vector ink: the pen layer is kept as images, per page, here too. */
    public int doSaveVectorEBHandwriteInfoTask(boolean isRefresh, boolean isFirstLoad) {
        int count = saveEBHandwriteData();
        if (isRefresh && pdfView != null) {
            for (int i = 0; i < getPagesCount(); i++) {
                pdfView.refresh(i);
            }
        }
        return count;
    }

    public void doSaveVectorEB(boolean isSave, boolean isFirstLoad) {
        doSaveVectorEBHandwriteInfoTask(isSave, isFirstLoad);
    }

    private int getPagesCount() {
        return pdfDoc == null ? 0 : (int) pdfDoc.getPages().getCount();
    }

    /** The cancel button of the locating view: closes the open layer. */
    public void confirmLocate(View v) {
        onBackPressed();
    }

    /**
     * The hand-signature view finished: its vector drawing (extra "SignResult", size "FormWidth"
     * and "FormHeight") becomes a stamp at the middle of the current page.
     */
    public void onExecuteSignResult(int requestIndex, int resultCode, Intent data) {
        onBackPressed();
        if (resultCode != 0 || data == null || pdfDoc == null || pdfView == null || isReadOnly) {
            return;
        }
        String vector = data.getStringExtra("SignResult");
        float width = data.getFloatExtra("FormWidth", 0f);
        float height = data.getFloatExtra("FormHeight", 0f);
        if (TextUtils.isEmpty(vector) || width <= 0 || height <= 0) {
            return;
        }
        int pageIndex = Math.max(pdfView.getCurrentPage(), 0);
        SPRect box = pdfDoc.getPageBounds(pageIndex, SPBoxEnum.CROP);
        float x = box.llx + (box.width() - width) / 2f;
        float y = box.lly + (box.height() - height) / 2f;
        SPPage page = pdfDoc.getPages().getPage(pageIndex);
        SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_STAMP);
        annot.setRect(new float[]{x, y, x + width, y + height});
        annot.setTitle(mUserName);
        annot.setStampAP(vector);
        annot.updateAppearance();
        pdfDoc.refreshPage(pageIndex, false);
        pdfView.refresh(pageIndex);
        ToastUtils.showToast(mContext, "签名已插入第" + (pageIndex + 1) + "页");
    }

    /**
     * Inserts an image file as a stamp annotation over rect (PDF user space) on a PDF page;
     * locked makes the annotation unmovable. OFD documents only get a toast.
     */
    public void insertImageAnnotation(String imagePath, SPAnnotation.Image_Type type, float[] rect, int pageIndex,
                                      String title, String createTime, boolean locked, String annotId,
                                      String uniqueName, String annotInfo) {
        if (isReadOnly) {
            return;
        }
        if (mDocType != SPView.DocType.PDF || pdfDoc == null) {
            ToastUtils.showToast(mContext, "暂不支持ofd文档插入图片批注功能。");
            return;
        }
        SPPage page = pdfDoc.getPages().getPage(pageIndex);
        if (page == null) {
            return;
        }
        SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_STAMP);
        annot.setRect(rect);
        annot.setTitle(title);
        if (createTime != null) {
            annot.setCreationDate(createTime);
        }
        if (annotId != null) {
            annot.setAnnotID(annotId);
        }
        if (uniqueName != null) {
            annot.setUniqueName(uniqueName);
        }
        if (!TextUtils.isEmpty(annotInfo)) {
            annot.setAnnotInfo(annotInfo);
        }
        annot.setImageAppearance(SPAnnotation.Appearance_Type.STANDARD, type, imagePath);
        if (locked) {
            annot.setLock(true);
        }
        annot.updateAppearance();
        pdfDoc.refreshPage(pageIndex, false);
    }

    public void addImageAnnotation(String imagePath, SPAnnotation.Image_Type type, float[] rect, int pageIndex,
                                   String title, String createTime, boolean locked, String annotId,
                                   String uniqueName, String annotInfo) {
        insertImageAnnotation(imagePath, type, rect, pageIndex, title, createTime, locked, annotId, uniqueName, annotInfo);
    }

    private String saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(mContext.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap: " + e);
            return null;
        }
    }
}
