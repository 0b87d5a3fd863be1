/*
 * Wraps a native OFD annotation handle and forwards each getter and setter to a JNI method,
 * passing the stored handle first. Colors cross the boundary as floats in [0, 1] and are converted
 * to and from Android int colors here. Boolean flags are sent as 0 or -1 and read back as any
 * non-zero value meaning true. The page reference is used to free native pixmaps and is handed on
 * to neighbouring annotations during traversal. After deleteAnnot the handle is zero, and later
 * calls pass that zero to native code.
 */
package com.almetix.ireader.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class KgOfdAnnotation {
    
    private static final String LOG_TAG = "KgOfdAnnotation";

    /**
     * The page is stored so that saveToJPEG can reach the document handle and getNext/getPre can
     * build siblings on the same page.
     */
    public KgOfdAnnotation(long annotHandle, KgOfdPage page) {
        mHandle = annotHandle;
        mOfdPage = page;
    }

    /**
     * Writes the bitmap to filePath, creating parent folders and the file first. Returns false if
     * the file cannot be created or encoding fails. It recycles the passed bitmap on success, so
     * the caller must not use it afterwards.
     */
    private boolean saveBitmap(String filePath, Bitmap bitmap, Bitmap.CompressFormat format, boolean isDeleteExistFile) {

        File file = new File(filePath);
        // getParent() returns null for a path with no folder part, and new File(null) then throws
        // NullPointerException.
        File parentDir = new File(file.getParent());
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        //根据图片类型处理图片背景
        Bitmap finalBitmap = null;
        // JPEG has no alpha channel, so a copy is drawn over white. Transparent pixels then become
        // white instead of whatever the encoder would produce.
        if (format == Bitmap.CompressFormat.JPEG) { // PNG支持透明背景, 不需要处理
            //Canvas内的Bitmap必须是可编辑（Mutable）的
            finalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            // The white fill and redraw happen on the mutable copy, leaving the source bitmap
            // untouched until it is recycled below.
            Canvas canvas = new Canvas(finalBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            if (finalBitmap != null) { // JPEG
                // Quality 75 affects JPEG only; PNG encoding is lossless and ignores the quality
                // value.
                finalBitmap.compress(format, 75, fos);
            } else { // PNG
                bitmap.compress(format, 75, fos);
            }
            fos.close();
            if (finalBitmap != null) { // JPEG
                finalBitmap.recycle();
            }
            bitmap.recycle();
            // The bitmaps are recycled before the GC request so that their pixel memory can be
            // reclaimed right away.
            System.gc();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public long annotAppendSubNode(String nodeType) {
        return appendSubNode(mHandle, nodeType);
    }

    public native long appendSubNode(long nativeHandle, String nodeTag);

    /**
     * Zeroes the handle after the native delete, so this wrapper no longer refers to the freed
     * annotation.
     */
    public long deleteAnnot() {
        long result = delete(mHandle);
        Log.i(LOG_TAG, "====annot delete result: " + result);
        this.mHandle = 0;
        return result;
    }

    public float getAnnotAlpha() {
        return getAlpha(mHandle);
    }

    public native float getAlpha(long nativeHandle);

    public String getAnnotContents() {
        return getContents(mHandle);
    }

    public native String getContents(long nativeHandle);

    /**
     * Native fill color components are in [0, 1] and are scaled to [0, 255]. The array must hold
     * at least four entries.
     */
    public int getAnnotFontColor() {
        float f[] = getFillColor(mHandle);
        for (int i = 0; i < f.length; i++) {
            f[i] *= 255;
        }
        
        //alpha已在前面进行[0, 1] => [0, 255]转换, color定义为[0, 255]
        if (f[3] != -255) {
            return Color.argb((int) f[3], (int) f[0], (int) f[1], (int) f[2]);
        } else {
            return Color.rgb((int) f[0], (int) f[1], (int) f[2]);
        }
    }

    public int getAnnotFontSize() {
        return (int) getFontSize(mHandle);
    }

    public String getAnnotPath() {
        return getPath(mHandle);
    }

    public float[] getAnnotRect() {
        return getRect(mHandle);
    }

    public String getAnnotRemark() {
        return getRemark(mHandle);
    }

    public int getAnnotTextItalic() {
        return getItalic(mHandle);
    }

    public int getAnnotTextWeight() {
        return getWeight(mHandle);
    }

    public int getAnnotType() {
        return getType(mHandle);
    }

    public String getCreationDate() {
        return getDate(mHandle);
    }

    /**
     * Returns null when native code reports 0, which ends iteration. The sibling shares this
     * annotation's page object.
     */
    public KgOfdAnnotation getNext() {

        long result = queryNext(mHandle);

        if (result != 0) {
            return new KgOfdAnnotation(result, mOfdPage);
        }

        return null;
    }

    /**
     * Native page numbers start at 1, so page 1 becomes index 0.
     */
    public int getPageIndex() {
        return (int) (getPageNumber(mHandle) - 1);
    }

    public KgOfdAnnotation getPre() {

        long result = queryPrev(mHandle);

        if (result != 0) {
            return new KgOfdAnnotation(result, mOfdPage);
        }

        return null;
    }

    public String getTitle() {
        return getCreator(mHandle);
    }

    /**
     * Any non-zero native result counts as true, which covers the -1 that setAnnotHide sends.
     */
    public boolean isAnnotHide() {

        int result = (int) isHide(mHandle);

        return result == 0 ? false : true;
    }

    public boolean isAnnotPrint() {

        int result = (int) isPrint(mHandle);

        return result == 0 ? false : true;
    }

    public boolean isAnnotReadOnly() {

        int result = (int) isReadOnly(mHandle);

        return result == 0 ? false : true;
    }

    public boolean isAnnotVisable() {

        int result = (int) isVisable(mHandle);

        return result == 0 ? false : true;
    }

    public long isAtLine(int x, int y) {
        return atLine(mHandle, x, y);
    }

    public void moveAnnot(float x, float y) {
        move(mHandle, x, y);
    }

    /**
     * Fetches the annotation's picture as a native pixmap, copies its pixels into an ARGB_8888
     * bitmap and writes it through saveBitmap with PNG encoding. Returns 0 on success and -1 when
     * there is no pixmap, the buffer is empty or writing fails.
     */
    public long saveToJPEG(String filePath) {
        long result = -1;
        long kPixmap = getPictureData(mHandle);
        if (kPixmap != 0) {
            KgOfdPixmap pixmap = new KgOfdPixmap(kPixmap);
            int kPixWidth = (int) pixmap.getPixWidth();
            int kPixHeight = (int) pixmap.getPixHeight();
            Log.d(LOG_TAG, "===saveToJPEG:kPixmap width: " + kPixWidth + ", height: " + kPixHeight);

            ByteBuffer byteBuffer = pixmap.getPixByteData();
            Log.d(LOG_TAG, "===saveToJPEG:buffer bytes: " + byteBuffer.remaining());
            try {
            // A zero pixmap width or height makes this division throw ArithmeticException. The
            // finally block still frees the pixmap before the exception leaves the method.
            int pixNBytes = byteBuffer.remaining() / (kPixWidth * kPixHeight);
            Bitmap.Config pixConfig = Bitmap.Config.ARGB_8888;
            if (byteBuffer.capacity() != 0) {
                // Rewinding makes the pixel copy start at byte 0, whatever position the buffer was
                // left at.
                byteBuffer.rewind();
                Bitmap newBitmap = Bitmap.createBitmap(kPixWidth, kPixHeight, pixConfig);
                Log.d(LOG_TAG, "===saveToJPEG:bitmap bytes: " + newBitmap.getByteCount());
                // ARGB_8888 takes 4 bytes per pixel, so the buffer must hold at least
                // width*height*4 bytes, or copyPixelsFromBuffer throws.
                newBitmap.copyPixelsFromBuffer(byteBuffer);
                //Bitmap -> pngFile
                if (!saveBitmap(filePath, newBitmap, Bitmap.CompressFormat.PNG, true)) {
                    result = -1;
                } else {
                    result = 0;
                }
            }

            } finally {
            // The pixmap is freed in every path that allocated it, using the owning document's
            // handle from the page.
            pixmap.freePixmap(mOfdPage.getDocumentHandle());
            }
        }

        return result;
    }

    public void setAnnotAlpha(float alpha) {
        setAlpha(mHandle, alpha);
    }

    public native long setAlpha(long nativeHandle, float alpha);

    public void setAnnotCompositeID(int cpsId) {
        setCompositeID(mHandle, cpsId);
    }

    public native long setCompositeID(long nativeHandle, int cpsID);

    public void setAnnotContents(String contents) {
        setContents(mHandle, contents);
    }

    public native long setContents(long nativeHandle, String contents);

    public void setAnnotContentsWithId(String contents, long nodeId) {
        setContentsWithId(mHandle, contents, nodeId);
    }

    public native long setContentsWithId(long nativeHandle, String contents, long lObjectId);

    public void setAnnotFont(String fontName) {
        // An empty or null font name falls back to a default font name before it reaches native
        // code.
        if (TextUtils.isEmpty(fontName)) {
            fontName = "黑体";
        }
        
        setFont(mHandle, fontName);
    }

    public native long setFont(long nativeHandle, String font);

    public void setAnnotFontSize(float fontSize) {
        setFontSize(mHandle, fontSize);
    }

    public native long setFontSize(long nativeHandle, float size);

    public void setAnnotFontSizeWithId(float fontSize, long nodeId) {
        setFontSizeWithId(mHandle, fontSize, nodeId);
    }

    public native long setFontSizeWithId(long nativeHandle, float size, long lObjectId);

    public void setAnnotFontWithId(String fontName, long nodeId) {
        if (TextUtils.isEmpty(fontName)) {
            fontName = "黑体";
        }
        
        setFontWithId(mHandle, fontName, nodeId);
    }

    public native long setFontWithId(long nativeHandle, String font, long lObjectId);

    public void setAnnotHide(boolean hide) {

        // Native flags use -1 for true and 0 for false. The same encoding is used for print,
        // read-only and visible.
        int iHide = 0;
        if (hide) {
            iHide = -1;
        }
        setHide(mHandle, iHide);
    }

    public native long setHide(long nativeHandle, int hide);

    public void setAnnotItalicWithId(boolean isItalics, long nodeId) {

        // Italic is sent as 1 rather than -1, unlike the other flag setters.
        int iItalic = 0;
        if (isItalics) {
            iItalic = 1;
        }
        this.setItalicWithId(mHandle, iItalic, nodeId);
    }

    public native long setItalicWithId(long nativeHandle, int italic, long lObjectId);

    public void setAnnotLinePath(float[] line) {
        // The native result is only logged; callers get no status back.
        long setResult = setLinePath(mHandle, line);
        Log.i(LOG_TAG, "====setAnnotLinePath:" + setResult);
    }

    public native long setLinePath(long nativeHandle, float[] polypoints);

    public void setAnnotPath(String path) {
        setPath(mHandle, path);
    }

    public native long setPath(long nativeHandle, String path);
    
    public void setAnnotPathWidth(float width) {
        setWidth(mHandle, width);
    }

    public native long setWidth(long nativeHandle, float width);
    
    public void setAnnotPictureData(byte[] data, int w, int h) {
        long setResult = setPictureData(mHandle, data, w, h);
        Log.i(LOG_TAG, "====setAnnotPictureData ret:" + setResult);
    }

    public native long setPictureData(long nativeHandle, byte[] bytes, int width, int height);

    public void setAnnotPrint(boolean print) {

        int iPrint = 0;
        if (print) {
            iPrint = -1;
        }
        setPrint(mHandle, iPrint);
    }

    public native long setPrint(long nativeHandle, int print);

    public void setAnnotReadOnly(boolean readOnly) {

        int iReadOnly = 0;
        if (readOnly) {
            iReadOnly = -1;
        }
        setReadOnly(mHandle, iReadOnly);
    }

    public native long setReadOnly(long nativeHandle, int readOnly);

    public void setAnnotRect(float[] rect) {
        long setResult = setRect(mHandle, rect);
        Log.i(LOG_TAG, "====setAnnotRect ret:" + setResult);
    }

    public native long setRect(long nativeHandle, float[] f);

    public void setAnnotRectWithId(float[] rect, long nodeId) {
        setRectWithID(mHandle, rect, nodeId);
    }

    public native long setRectWithID(long nativeHandle, float[] rect, long lObjectId);
    
    public void setAnnotRemark(String remark) {
        setRemark(mHandle, remark);
    }

    public native long setRemark(long nativeHandle, String remark);
    
    public void setAnnotTextCodePositionWithId(float x, float y, long nodeId) {
        setTextCodePositionWithId(mHandle, x, y, nodeId);
    }

    public native long setTextCodePositionWithId(long nativeHandle, float dx, float dy, long lObjectId);
    
    public void setAnnotTextWeight(int weight) {
        setWeight(mHandle, weight);
    }
    
    public native long setWeight(long nativeHandle, int weight);

    public void setAnnotVisable(boolean visable) {

        int iVisable = 0;
        if (visable) {
            iVisable = -1;
        }
        setVisable(mHandle, iVisable);
    }

    public native long setVisable(long nativeHandle, int visable);

    public void setAnnotWeightWithId(int weight, long nodeId) {
        setWeightWithId(mHandle, weight, nodeId);
    }

    public native long setWeightWithId(long nativeHandle, int weight, long lObjectId);

    public void setCreationDate(String date) {
        long setResult = setDate(mHandle, date);
        Log.i(LOG_TAG, "====setCreationDate ret:" + setResult);
    }

    public native long setDate(long nativeHandle, String date);
    
    public void setTitle(String title) {
        long setResult = setCreator(mHandle, title);
        Log.i(LOG_TAG, "====setTitle ret:" + setResult);
    }

    public native long setCreator(long nativeHandle, String creator);

    /**
     * Only RGB is sent and the alpha byte of color is dropped. Example: 0xFF8040 becomes {1.0,
     * 0.502, 0.251}. The size argument 3 matches the array length.
     */
    public void setAnnotColorWithId(int color, long nodeId) {
        float[] colors = new float[3];
        colors[0] = Color.red(color) / 255.0f;
        colors[1] = Color.green(color) / 255.0f;
        colors[2] = Color.blue(color) / 255.0f;
        setFillColorWithId(mHandle, colors, 3, nodeId);
    }

    public native long setFillColorWithId(long nativeHandle, float[] fillColor, int size, long lObjectId);

    public void setAnnotFontColor(int color) {
        float[] colors = new float[3];
        colors[0] = Color.red(color) / 255.0f;
        colors[1] = Color.green(color) / 255.0f;
        colors[2] = Color.blue(color) / 255.0f;
        setFillColor(mHandle, colors, 3);
    }

    public void setAnnotPathColor(int color) {
        float[] colors = new float[3];
        colors[0] = Color.red(color) / 255.0f;
        colors[1] = Color.green(color) / 255.0f;
        colors[2] = Color.blue(color) / 255.0f;

        // Sets the stroke color, whereas setAnnotFontColor sets the fill color with the same
        // conversion.
        setStrokeColor(mHandle, colors, 3);
    }

    public native float setPosition(long nativeHandle, float[] f);

    public native String getCreator(long nativeHandle);

    public native long getFontSize(long nativeHandle);

    public native float[] getFillColor(long nativeHandle);

    public native float[] getRect(long nativeHandle);

    public native String getRemark(long nativeHandle);

    public native float[] getPosition(long nativeHandle);

    public native String getPath(long nativeHandle);

    public native String getDate(long nativeHandle);

    public native int getType(long nativeHandle);

    public native int getItalic(long nativeHandle);

    public native int getWeight(long nativeHandle);

    public native long getPageNumber(long nativeHandle);

    public native long isPrint(long nativeHandle);

    public native long isReadOnly(long nativeHandle);
    
    public native long isHide(long nativeHandle);

    public native long isVisable(long nativeHandle);

    public native long queryPrev(long nativeHandle);

    public native long queryNext(long nativeHandle);

    public native long move(long nativeHandle, float dx, float dy);

    public native long delete(long nativeHandle);

    public native long atLine(long nativeHandle, int x, int y);

    public native long getPictureData(long nativeHandle);

    public native long setStrokeColor(long nativeHandle, float[] strokeColor, int n);

    public native long setFillColor(long nativeHandle, float[] fillColor, int n);

    /**
     * Native annotation handle; it is zero after deleteAnnot.
     */
    private long mHandle;
    private KgOfdPage mOfdPage;
}
