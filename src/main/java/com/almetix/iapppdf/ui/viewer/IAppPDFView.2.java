package com.almetix.iapppdf.ui.viewer;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.core.SPWaterMark;
import com.sydanor.pdf.viewer.SPView;
import com.almetix.iapppdf.Annotation;
import com.almetix.iapppdf.SPReaderViews;
import com.almetix.iapppdf.util.AlmetixConstant;
import com.almetix.iapppdf.util.ToastUtils;
import com.almetix.ireader.core.KgOfdAnnotation;
import java.io.File;
import java.util.ArrayList;

/**
 * Annotation, handwriting and watermark operations over a PDF or OFD document. Every editing
 * method returns early in read-only mode, and several features are PDF-only, showing a toast for
 * OFD.
 */
public class IAppPDFView extends SPReaderViews implements AlmetixConstant {
    private PopupWindow popupWindow;
    private ImageView locateButton;
    private LocateSignatureView locateSignatureView;
    private View handwriteInfoView;
    private AreaView areaHandwriteView;
    /**
     * -1 means no handwrite info view is open.
     */
    private int handwriteInfoPageIndex = -1;
    private boolean isContinuousMode;
    private boolean isHandwriting;
    /**
     * Passed to both vector-save paths as their first-load flag.
     */
    private boolean isFirstLoad = true;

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
        if (locateSignatureView != null && locateButton != null) {
            // The frame is read before the locate view is removed. Both views must exist, or
            // nothing is removed and no result is reported.
            RectF floatFrame = locateSignatureView.getFloatFrame();
            rootLayout.removeView(locateSignatureView);
            rootLayout.removeView(locateButton);
            dismissPopWindow();
            // The result is reported only after both views and the tool popup are gone.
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
        // The field is nulled after removal, so repeated calls are harmless.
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
        // The handwrite view is touched only while an info view exists. The page index is reset to
        // -1 in every case except read-only mode.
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
        // Strokes are cleared before handwriting is switched off.
        pdfView.clearHandwriting(true);
        pdfView.setHandwritingStatus(false);
    }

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
        // A plain session with neither handwriting nor continuous mode saves the pennable layout,
        // and only if it changed. Otherwise the vector path runs for PDF, and OFD only gets a
        // toast. Every path that saves nothing returns 0, as does read-only mode.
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
        // Same branching as doSaveEBHandwriteInfo, but nothing is returned.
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
        // Closing is not blocked by read-only mode; a null document of either type is skipped.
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
            // Page and position are stored as strings, so a non-numeric value throws
            // NumberFormatException here.
            int pageno = Integer.parseInt(annotation.getPageNo());
            PointF pt = new PointF(Float.parseFloat(annotation.getX()), Float.parseFloat(annotation.getY()));
            // The annotation is found by hit-testing the stored point on that page. Whatever
            // annotation lies there is deleted, and nothing happens if none does.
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
            File soundFile = new File(annotAudioFilePath);
            // The audio file is removed before the lookup, so it is gone even when no annotation
            // is found at the point.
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
        // Only PDF documents are decrypted; OFD only shows a toast.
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
        // Only OFD is rejected; any other document type goes on to use pdfDoc.
        if(mDocType == SPView.DocType.OFD){
            ToastUtils.showToast(mContext, "暂不支持ofd文档增加水印功能。");
            return false;
        }
        SPPage page1 = pdfDoc.getPages().getPage(pageno);
        if(page1 == null){
            return false;
        }
        // The page is loaded before its document and page handles are read for the watermark.
        page1.load();
        SPWaterMark spWaterMark = new SPWaterMark(page1.getDocumentHandle(), page1.getPageHandle());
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
        boolean addWaterSuc = spWaterMark.addTextWaterMark();
        // The page is redrawn only when the watermark was actually added.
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
        // Page handle -1L applies the watermark to the whole document. No page is refreshed here,
        // unlike addTextWaterMark.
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
        // A pageno of -1 means every page. There each page is refreshed whatever the delete
        // result; a single page is refreshed only on success.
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
            // Caller codes map to subtypes: 1 stamp, 2 text, 4 sound, 5 free text. Code 3 becomes
            // -1, and any other value is passed through unchanged; either is compared directly
            // against getType().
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
            // Matches are only collected while walking the pages and deleted afterwards, so the
            // getNext chain is never followed from an annotation that has already been deleted.
            ArrayList<SPAnnotation> deleteAnnotList = new ArrayList<SPAnnotation>();
            int itemCount = (int) pdfDoc.getPages().getCount();
            for (int k = 0; k < itemCount; k++) {
                SPPage spPage = pdfDoc.getPages().getPage(k);
                SPAnnotation annotation = spPage.loadAnnotation();
                while (annotation != null) {
                    int atype = annotation.getType();
                    if (atype == ty) {
                        String title = annotation.getTitle();
                        // Only annotations whose title equals the current user name are removed.
                        // When timeLine is set, only those created after it are removed.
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
            for (int i = 0; i < deleteAnnotList.size(); i++) {
                deleteAnnotList.get(i).delete();
            }
        } else if (mDocType == SPView.DocType.OFD) {
            // The OFD branch ignores type, author and timeLine and removes every annotation on
            // every page.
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
            // Unlike deleteAllAnnotations with type 1, this removes stamps from every author, with
            // no timeLine filter.
            int ty = SPAnnotSubtype.SP_ANNOT_STAMP.ordinal();
            ArrayList<SPAnnotation> deleteAnnotList = new ArrayList<SPAnnotation>();
            int itemCount = (int) pdfDoc.getPages().getCount();
            for (int k = 0; k < itemCount; k++) {
                SPPage spPage = pdfDoc.getPages().getPage(k);
                SPAnnotation annotation = spPage.loadAnnotation();
                while (annotation != null) {
                    int atype = annotation.getType();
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
                    // Annotations with an empty ID never match, even if annotID is empty.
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
        // The field is nulled after removal, so a second call does nothing.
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
            // The free-text annotation starts as a 12-unit square anchored at the tap in user
            // coordinates. For example, a tap mapped to (100, 200) gives {100, 200, 112, 212}.
            float bottom = top + 12;
            float right = left + 12;
            float rect[] = new float[]{left, top, right, bottom};
            annot.setRect(rect);
            int color = annotation.getAnnotFontColor();
            // Colour channels are scaled from 0..255 to 0..1; for example 0xFFFF8000 gives 1.0,
            // about 0.502, and 0.0.
            annot.setFontColor(android.graphics.Color.red(color) / 255.0f, android.graphics.Color.green(color) / 255.0f, android.graphics.Color.blue(color) / 255.0f);
            annot.setFontSize(annotation.getAnnotFontSize());
            annot.setRotation(spPage.getRotation());
            annot.setBorderWidth(0.0f);
            annot.setFreeTextLineFeed(1);
            annot.setAnnotID(null);
            // An empty unique name on the input falls back to the shared
            // SPReaderViews.mUniqueName, so the annotation is never left without one.
            if (!TextUtils.isEmpty(annotation.getUniqueName())) {
                annot.setUniqueName(annotation.getUniqueName());
            } else {
                annot.setUniqueName(SPReaderViews.mUniqueName);
            }
            annot.updateAppearance();
            // The page is freed before the refresh, so the annotation object must not be used
            // after this point.
            spPage.free();
            pdfDoc.refreshPage(page, false);
            pdfView.refresh(page);

        } else if (mDocType == SPView.DocType.OFD) {
            final int page = pdfView.pageIndexFromPoint(x, y);
            if (page == -1)
                return;
            PointF p = new PointF(x, y);
            // OFD placement works in page coordinates, whereas the PDF branch converts to user
            // coordinates.
            pdfView.coordinateViewToPage(page, p);
            float px = p.x;
            float py = p.y;

            Log.d("IAppPDFView", "doSaveFreeTextAnnot: flag3");
            // 字号（磅）换算为像素（96dpi）
            float fontSize = annotation.getAnnotFontSize()/(float)72*96;
            // With a 12 pt font the size is 16 px, so the text box is placed 10 left of and 16
            // above the tap point.
            addFreeTextAnnotation(page, px-10, py - fontSize, annotation.getAnnoContent(), annotation.getAuthorName(), annotation.getCurDateTime(), annotation.getAnnotFontSize(), annotation.getAnnotFontColor(), true);

        }
    }

    public Object doSaveFreeTextAnnotNotFree(Annotation annotation, final float x, final float y) {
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
            // The page is not freed and refreshPageNotFree is used, because the annotation is
            // handed back to the caller.
            pdfDoc.refreshPageNotFree(page, false);
            pdfView.refresh(page);
            // Returns the new annotation for PDF. Returns null for read-only mode, a tap outside
            // any page, a failed add, or OFD.
            return annot;
        } else if (mDocType == SPView.DocType.OFD) {
            ToastUtils.showToast(mContext, "暂不支持ofd文档插入打字机注释功能。");
        }
        return null;
    }
}
