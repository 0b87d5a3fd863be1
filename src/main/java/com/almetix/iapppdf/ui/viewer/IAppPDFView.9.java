package com.almetix.iapppdf.ui.viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPBoxEnum;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.core.SPRect;
import com.sydanor.pdf.viewer.SPView;
import com.almetix.iapppdf.Annotation;
import com.almetix.iapppdf.SPReaderViews;
import com.almetix.iapppdf.util.AlmetixConstant;
import com.almetix.ireader.core.KgOfdAnnotation;
import com.almetix.ireader.core.KgOfdDocument;
import com.almetix.ireader.core.KgOfdPage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class IAppPDFView extends SPReaderViews implements AlmetixConstant
{
    private static final String TAG = IAppPDFView.class.getSimpleName();

    // OFD
    private String ofdFontPath = AlmetixConstant.OFD_FONT_PATH;
    private int handwriteInfoPageIndex = -1;

    private ImageView locateIconView;
    private LocateSignatureView locateSignatureView;
    private RectF handwriteRect;
    private PopupWindow popupWindow;

    private void addVectorStamp(boolean isRefresh, PDFHandWriteView phwv, Rect rect, int pageNo) {
        float locateZoom = 1;
        RectF captureRectF = phwv.getAdjustiveCoordinatesRect(1);

        // page No.
        int pageno = -1;
        if (pageNo == -1) {
            pageno = pdfView.pageIndexFromPoint(captureRectF.left, captureRectF.top);
        } else
            pageno = pageNo;

        // Recorded before the page lookup, so it is updated even when no stamp is added.
        handwriteInfoPageIndex = pageno;

        long rotate = pdfDoc.getPageRotate(pageno);
        Log.i(TAG, "====first rotate:" + rotate);

        // Reduces values such as 450 to 90. A negative rotation keeps its sign in Java and matches
        // none of the checks below.
        rotate = rotate % 360;
        Log.i(TAG, "====second rotate:" + rotate);

        float pdfScale = this.getResources().getDisplayMetrics().density;

        SPRect pageRect = pdfDoc.getPageBounds(pageno, SPBoxEnum.CROP);
        Log.i(TAG, "====pageRect w&h:(" + pageRect.width() + ", " + pageRect.height() + ")");

        // Quarter-turned pages use the crop box aspect ratio as the zoom. For example, a 595x842
        // box gives about 0.707.
        if (rotate == 90 || rotate == 270) {
            Log.i(TAG, "====zoomFactor");
            locateZoom = pageRect.width() / pageRect.height();
        }

        // A target rect overrides the rotation ratio with the larger capture-to-target scale. For
        // example, a 300x150 capture into a 100x100 rect gives max(3, 1.5) = 3.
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

        // Converting to user space can return the corners in either order, because the view's y
        // axis runs opposite to PDF user space and the page may be rotated. The two swaps
        // guarantee x0 <= x1 and y0 <= y1 before the rect is stored.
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

        // The vector data is built from the capture rect in view coordinates, not from the
        // converted corners. handwriteInfoPageIndex equals pageno here.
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

            // The appearance must be rebuilt before the page is freed. The view is redrawn only
            // when isRefresh is set.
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
        // strFileName must include a directory part, because getParent() supplies the folder that
        // is created.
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
        // JPEG has no alpha channel, so the strokes are first drawn over white; otherwise
        // transparent pixels would come out black.
        if (format == Bitmap.CompressFormat.JPEG) {
            JPEGbg = bmp.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(JPEGbg);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bmp, 0, 0, null);
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            if (JPEGbg != null) {
                // Both formats are written at quality 75; PNG ignores the quality value.
                JPEGbg.compress(format, 75, fos);
            } else {
                bmp.compress(format, 75, fos);
            }
            fos.close();

            if (JPEGbg != null) {
                JPEGbg.recycle();
            }
            // On success the caller's bitmap is recycled and must not be used again. On an
            // exception it is left alive.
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
        // Read-only views and non-PDF documents return null, so callers must handle null as well
        // as an empty list.
        if (isReadOnly) {
            return null;
        }
        if (mDocType == SPView.DocType.PDF) {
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
    private void importImageAnnot2(int index, float x, float y, float w, float h,
            String imgFilePath, String authorName, String createTime, int type, String annotID,
            String uniqueName, String annotInfo, float imgW, float imgH, int rotate) {
        Log.d(TAG, "importImageAnnot(): called");

        if (index != -1 && mDocType == SPView.DocType.PDF) {
            float[] coordinates = new float[4];
            long curPageRotate = pdfDoc.getPageRotate(index);
            Log.i(TAG, "====rotate:" + rotate);
            // A rotate of -1 means the page's own rotation is used.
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
            // A missing or empty annotInfo is replaced by default JSON that carries the image
            // path.
            if (annotInfo == null || annotInfo.equals("")) {
                annotInfo = annotInfo2Json("Stamp", authorName, imgFilePath, null);
            }
            annot.setAnnotInfo(annotInfo);
            annot.setAnnotID(annotID);
            // Without a caller-supplied name, the shared mUniqueName is used.
            if (!TextUtils.isEmpty(uniqueName)) {
                annot.setUniqueName(uniqueName);
            } else {
                annot.setUniqueName(SPReaderViews.mUniqueName);
            }

            if (isMultiplyBlendMode)
                annot.setBlendMode("Multiply");

            // On quarter-turned pages the image width and height are passed swapped so the image
            // fits the turned box.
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
            // A null type list returns null, not an empty list.
            if (typeList == null) {
                return null;
            } else {
                int specailAnnotID = -1;
                // Codes 1..6 map to annotation subtypes, and 3 maps to -1. Any other code leaves
                // its slot at 0.
                int[] typeArray = new int[typeList.length];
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
        // Nothing is added when the point falls outside every page.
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
        // The icon is sized relative to a page 595 units wide. With type 0 and width 595 the ratio
        // is 1, giving half-sizes of 10 and 9, a 20x18 box. A 1190-wide page gives a 40x36 box.
        float curPageRatio = 595f / pdfPageWidth;

        zoomFactor = Math.round((type + 10) / curPageRatio);
        int zoomFactorY = Math.round((type + 9) / curPageRatio);
        float[] coordinates = { pt.x - zoomFactor, // x0
                pt.y - zoomFactorY, // y0
                pt.x + zoomFactor, // x1
                pt.y + zoomFactorY // y1
        };

        text.setRect(coordinates);
        text.setRotation(page.getRotation());
        // RGB components are in the range 0..1, so this is yellow.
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
        // The doc type is switched to OFD before opening, so it stays OFD even when open fails. A
        // return of 0 means success; any other code is passed back and nothing is shown.
        super.setDocType(SPView.DocType.OFD);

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

        // Keeps only the on-screen part of the current page. If the two rects do not overlap,
        // RectF.intersect leaves visibleRectF unchanged.
        visibleRectF.intersect(pageBounds);
        Log.i(TAG, "====locate visibleRect after:(" + visibleRectF.left + ", " + visibleRectF.top
                + ", " + visibleRectF.right + ", " + visibleRectF.bottom + ")");

        int yPos = 0;
        // Three cases: the page covers the view's top-left corner, the page's top-left corner is
        // visible, or the page is visible only at the bottom of the view. yPos is the screen
        // offset of the visible part in each case.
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

        // The frame is centred horizontally and in the upper two thirds vertically. For example,
        // width 1000 and frame 400 give left 300; height 900 and frame 200 give top 200 + yPos.
        float left = (rectWidth - outsideWidth) / 2.0f;
        float top = (rectHeight * 2.0f / 3.0f - outsideHeight) / 2.0f + yPos;

        // 转换为当前屏幕坐标
        RectF floatFrame = new RectF(left, top, left + outsideWidth, top + outsideHeight);
        Log.i(TAG, "====locate rect:(" + left + ", " + top + ", " + (left + outsideWidth) + ", " + top + ")");

        return showMovableSignature(signatureBmap, floatFrame, locateBackgroundClr, dragAreaClr);
    }

    private boolean handleEraserTouch(View v, MotionEvent event) {
        PDFHandWriteView phwv = (PDFHandWriteView) v;

        boolean earseState = phwv.getEarseState();

        if (earseState) {
            pdfView.eraserEvent(event);
        }

        // Returning false leaves the event unconsumed, so other touch handling still runs while
        // erasing.
        return false;
    }

    private void closeLocateSignature(View v) {
        popupWindow.dismiss();
        // The frame is read before the views are removed; the result is always reported as not
        // confirmed.
        RectF floatFrame = locateSignatureView.getFloatFrame();
        rootLayout.removeView(locateSignatureView);
        rootLayout.removeView(locateIconView);

        notifyLocateResult(false, floatFrame);
    }

    private void insertHandwriteAsImage(boolean isRefresh, PDFHandWriteView phwv, Rect rect, int pageNo) {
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
            // The source is recycled as soon as a scaled copy exists, so only finalbmp may be used
            // after this point.
            bmp.recycle();
        }

        long cur = System.currentTimeMillis();
        String dir = AlmetixConstant.FILEDIR_PATH + "/tempsignatures/";
        String filePath = dir;
        String suffix = "";
        SPAnnotation.Image_Type imgtype = SPAnnotation.Image_Type.JPEG;
        Bitmap.CompressFormat cf = Bitmap.CompressFormat.JPEG;

        if (mDocType == SPView.DocType.PDF) {
            imgtype = SPAnnotation.Image_Type.JPEG;
            cf = Bitmap.CompressFormat.JPEG;
            // File names have one-second resolution and no extension, so two captures within the
            // same second write to the same file.
            suffix = DateFormat.format("yyyyMMddkkmmss", cur).toString();
            filePath = dir + suffix;
        } else if (mDocType == SPView.DocType.OFD) {
            // OFD images are saved as PNG, which keeps transparency. PDF images use JPEG on a
            // white background.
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
        if (pageNo == -1) {
            index = pdfView.pageIndexFromPoint(captureRectF.left, captureRectF.top);
            // If the top-left corner misses every page, the bottom-right corner is tried.
            if (index == -1) {
                // 安全起见，再作个补充判断
                index = pdfView.pageIndexFromPoint(captureRectF.right, captureRectF.bottom);
            }
        } else
            index = pageNo;

        handwriteInfoPageIndex = index;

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

            // The same swaps as in addVectorStamp: after conversion to user space the stored rect
            // always has x0 <= x1 and y0 <= y1.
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

            // No refresh is requested here, because a single refresh happens at the end when
            // isRefresh is set.
            insertImgAnnot2(filePath, imgtype, rect1, index, SPReaderViews.mUserName, DateFormat
                    .format("yyyy-MM-dd HH:mm:ss", cur).toString(), false, null,
                    SPReaderViews.mUniqueName, null);
        } else if (mDocType == SPView.DocType.OFD) {
            // OFD uses page coordinates with the top-left and bottom-right corners and no swap,
            // unlike the PDF branch.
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

            insertImgAnnot2(filePath, imgtype, rect1, index, SPReaderViews.mUserName, DateFormat
                    .format("yyyy-MM-dd HH:mm:ss", cur).toString(), false, null, null, null);
        }

        if (isRefresh)
            pdfView.refresh(index);
    }

    private void insertImgAnnot2(String filepath, SPAnnotation.Image_Type imgtype, float rect[], int pageNo,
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

            // The page rotation is set before setRect and again after the appearance is built.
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
            // Sizes and origin are truncated to int. For example, rect [10.7, 20.2, 110.9, 70.8]
            // gives width 100, height 50 and origin (10, 20).
            int intWidth = (int) (rect[2] - rect[0]);
            int intHeight = (int) (rect[3] - rect[1]);
            Log.i(TAG, "====insertImg data:" + bytes.length);
            long retid = ofdDoc.insertImage(page.getPageHandle(), bytes, intWidth, intHeight,
                    (int) rect[0], (int) rect[1], authorName);
            Log.i(TAG, "====insertImg ret:" + retid);

            // Wraps the handle returned by insertImage so the creation time can be attached to the
            // new image.
            KgOfdAnnotation annot = new KgOfdAnnotation(retid, page);
            Log.i(TAG, "====insertImg createTime:" + createTime);
            annot.setCreationDate(createTime);
        }

        if (isrefresh)
            pdfView.refresh(pageNo);
    }
}
