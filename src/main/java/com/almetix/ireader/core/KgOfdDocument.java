/*
 * Wraps a native OFD document handle and exposes opening, rendering, signing, saving and metadata
 * queries on it. A document is opened either from a path through open, or streamed through
 * openByByte, appendData, openByByteFinish and getByteContent. Every other call passes docHandle
 * to the native library, and docHandle is 0 whenever no document is open. Page objects come from a
 * lazily built KgOfdPages cache, which closeDocument destroys before the native document is
 * closed. Public page indexes are zero-based and are converted to the library's one-based page
 * numbers by adding 1.
 */
package com.almetix.ireader.core;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.sydanor.pdf.core.SPJNIInitializer;

import java.nio.ByteBuffer;

public class KgOfdDocument {
    private static final String TAG = "KgOfdDocument";

    static {
        // Loads the native OFD library when the class is initialised, so it is present before any
        // native method here is called.
        SPJNIInitializer.loadOFDSo();
    }

    /**
     * Native document handle; 0 means no document is open, and several methods check for 0 before
     * calling into the library.
     */
    private long docHandle;
    private String fileName;
    /**
     * Set when signing or inserting an image reports success, and cleared only after saveDocument
     * succeeds; saveAsDocument leaves it unchanged.
     */
    private boolean modified = false;
    /**
     * True only while drawPageByRect is running, so callers can poll isRendering.
     */
    private boolean rendering = false;

    private float scale;
    private float rotation;

    /**
     * Cache of page wrappers for the open document, built on the first getPages call and destroyed
     * by closeDocument.
     */
    private KgOfdPages pages = null;

    private static long lastHandle;

    private native long openFile(String filename, String fontPath);

    private native long urlOpen(String url, String fontPath);

    private native long urlAppendData(long handle, byte[] data, long len);

    private native long urlDownloadFinished(long handle);

    private native byte[] urlGetContent(long handle);

    private native long close(long docHandle);

    private native int getPageCount(long documentHandle);

    public native float[] getPageRect(long docid, int pageno);

    public native long setShowParam(long docHandle, float dpi, float rotate);

    public native long showPage(long docid, int pageno, int pw, int ph,
                                 int flag);

    public native long showPageByRect(long pageHandle, int flag, int[] rect);

    public native long showPageByRect(long pageHandle, int[] rect, float dpi);

    public native long getOutline(long docHandle);

    public native long customtagRoot(long docHandle);

    public native long getSignList(long docHandle);

    public native long simpleSign(long docid, byte[] imgdata, int imagelen,
                                   int pageno, int flag);

    public native long queryPageSignature(long docHandle, int pageIndex, int x, int y);

    public native String getAuthor(long docid);

    public native String getCreationDate(long docid);

    public native String getModifyDate(long docid);

    public native long saveFile(long docid);

    public native long saveAsFile(long docid, String filename);

    public native long insertPicture(long docid, int pageno, byte[] imgData,
                                      int imglen, int x, int y, float h, float w, int x0, int y0, String md5);
    public native long addPictureWatermark(long docid, byte[] imgData,
                                            int imglen, int w, int h, int x, int y, float scaleX, float scaleY, float angle, long pageHandle, String creator);


    public KgOfdDocument(){
    }

    /**
     * Passes one chunk of a streamed document to the native stream opened by openByByte; the
     * native result is only logged.
     */
    public void appendData(byte[] data){
        long result = urlAppendData(docHandle, data, data.length);
        Log.i(TAG,"====ofd openByByte appendData ret:" + result);
    }

    /**
     * 关闭文档
     */
    public synchronized boolean closeDocument() {
        Log.d(TAG, "closeDocument(): called.");

        long result = -1;
        // With no document open, result stays -1 and the method returns false.
        if (docHandle != 0) {
            // Cached pages release their native page handles before the document handle that they
            // were loaded from is closed.
            if (pages != null) {
                pages.destroy();
                pages = null;
            }
            result = close(docHandle);
            Log.i(TAG,"====ofd close result: " + result);

            docHandle = 0;
            fileName = null;
        }

        // True only when the native close returned 0.
        return result == 0;
    }

    /**
     * 获取总页数
     */
    public int countPages() {

        Log.d(TAG, "countPages(): called.");

        int result = 0;
        if (docHandle != 0) {
            result = getPageCount(docHandle);
        }

        return result;
    }
    

    public long docSign(byte[] imgData, int x, int y, int pageIndex){
        long sigHandle = simpleSign(docHandle,imgData,x,y,pageIndex+1);
        System.out.println("ofd doc sign ret: " + sigHandle);
        if (sigHandle == 0) {
            this.modified = true;
        }

        return sigHandle;

    }

    /**
     * 画页面（获取整个页面的bitmap）
     */
    public synchronized Bitmap drawPage(int page, int width, int height, int iRotate) {

        Log.d(TAG, "drawPage(): called.");

        Bitmap bmp = null;

        // Only the upper bound is checked: a page equal to or past the count gives null, and page
        // + 1 is sent because the library counts pages from 1.
        int nPageCount = getPageCount(docHandle);
        if (page >= nPageCount) {
            return bmp;
        }

        long handle = showPage(docHandle, page + 1, width, height, iRotate);

        KgOfdPixmap kPixmap = new KgOfdPixmap(handle);
        int w = (int) (kPixmap.getWidth(handle));
        int h = (int) (kPixmap.getHeight(handle));
        ByteBuffer bb_data = kPixmap.getSamples(handle);
        // For ARGB_4444, copyPixelsFromBuffer needs at least two bytes per pixel, so a 100 by 50
        // pixmap needs 10000 bytes of samples.
        bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        bmp.copyPixelsFromBuffer(bb_data);
        // The pixmap is released through the document handle once its pixels are copied into the
        // Java bitmap.
        kPixmap.freePixmap(docHandle);
        return bmp;
    }

    /**
     * 画页面（根据指定区域获取页面bitmap）
     *
     * @param pageIndex
     * @param rect
     * @param scale
     * @return 页面区域的 Bitmap，无数据时返回 null
     */
    public synchronized Bitmap drawPageByRect(int pageIndex, Rect rect, float scale) {
        Log.d(TAG, "====ofd drawPageByRect(): called dpi=" + scale);

        Log.i(TAG,"====drawPageByRect() rect:" + rect);
        // The Rect is flattened in left, top, right, bottom order for the native call.
        int[] int_rect = new int[]{rect.left, rect.top, rect.right, rect.bottom};
        this.rendering = true;

        // getPages builds the page cache on first use, and getPage returns null for an index
        // outside 0 to count - 1.
        KgOfdPage pageItem = getPages().getPage(pageIndex);

        // rendering has to be reset on this early return as well, otherwise isRendering would stay
        // true.
        if (pageItem == null) {
            this.rendering = false;
            return null;
        }

        // getPageHandle loads the native page if it was not loaded yet.
        long handle = showPageByRect(pageItem.getPageHandle(), int_rect, scale);
        Log.i(TAG,"====ofd pixmap handle: " + handle);

        KgOfdPixmap kPixmap = new KgOfdPixmap(handle);
        int w = (int) (kPixmap.getPixWidth());
        int h = (int) (kPixmap.getPixHeight());

        Log.i(TAG,"====ofd kPixmap.getWidth = " + w + " , kPixmap.getHeight = " + h);

        ByteBuffer bb_data = kPixmap.getPixByteData();

        Bitmap bmp = null;

        // An empty sample buffer yields a null bitmap, but the pixmap is still freed below.
        if(bb_data.capacity() != 0){
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);

            bmp.copyPixelsFromBuffer(bb_data);


        }

        kPixmap.freePixmap(docHandle);

        this.rendering = false;
        return bmp;
    }

    /**
     * 根据文件路径进行文件打开
     *
     * @param file      文件所在路径
     * @param fontPath 字体路径
     * @return 成功：返回 0，失败：返回-1
     */
    public long open(String file, String fontPath) {

        // Any document that is already open is closed first, which also discards its page cache.
        closeDocument();
        docHandle = openFile(file, fontPath);
        Log.i(TAG,"====ofd open documentHandle:" + docHandle);

        if (docHandle != 0) {
            // fileName is kept only when a handle was obtained.
            this.fileName = file;
            return 0;
        }

        return -1;
    }

    public long openByByte(String file,String fontPath) {
        // Starts a streamed open; fileName is not set on this path. The sequence is
        // openByByte, then appendData for each chunk, then openByByteFinish, then getByteContent.
        closeDocument();
        docHandle = urlOpen(file, fontPath);
        Log.i(TAG,"====ofd openByByte documentHandle:" + docHandle);

        if (docHandle != 0) {
            return 0;
        }

        return -1;
    }

    public void openByByteFinish(){
        // Tells the native stream that all chunks were appended; this must come after the last
        // appendData and before getByteContent.
        long downLoadFinishedRet = urlDownloadFinished(docHandle);
        Log.i(TAG,"====ofd openByByte openByByteFinish ret:" + downLoadFinishedRet);
    }


    /**
     * 释放文档
     *
     * @throws Throwable
     */
    @Override
    public void finalize() throws Throwable {
        // Closes the native document when the object is collected, in case the caller never called
        // closeDocument.
        this.closeDocument();
        super.finalize();
    }

    public byte[] getByteContent(){
        // Returns the content that the native stream collected from the appended chunks.
        byte[] data = urlGetContent(docHandle);
        Log.i(TAG,"====ofd openByByte getByteContent data len:" + data.length);
        return data;
    }

    public long getDocumentHandle() {
        return docHandle;
    }



    /**
     * 获取 ofd 文档的作者
     *
     * @return java.lang.String
     */
    public String getDocAuthor() {
        String strAuthor = getAuthor(docHandle);
        return strAuthor;
    }

    /**
     * 获取 ofd 文档的保存修改日期
     *
     * @return java.lang.String
     */
    public String getDocModifyDate() {
        String strModifyDate = getModifyDate(docHandle);
        return strModifyDate;
    }

    /**
     * 获取 ofd 文档创建日期
     *
     * @return java.lang.String
     */
    public String getDocCreationDate() {
        String strCreationDate = getCreationDate(docHandle);
        return strCreationDate;
    }

    /**
     * 获取当前打开的文档路径
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 获取页面尺寸
     */
    public float[] getPageBounds(int page) {
        // Converts the zero-based page to the library's one-based number, so page 0 is requested
        // as page 1.
        return getPageRect(docHandle, page + 1);
    }

    /**
     * 获取页面对象
     */
    public KgOfdPages getPages() {
        // Built lazily with the page count at first use. The object stays cached until
        // closeDocument clears it, which open also does for a previously open document.
        if (pages == null) {
            int pageCount = countPages();
            pages = new KgOfdPages(docHandle, pageCount);
        }

        return pages;
    }

    public KgOfdCustomtag getRootCustomtag() {
        KgOfdCustomtag customtag = null;
        // A zero handle means the document has no custom tag root, and null is returned.
        long handle = customtagRoot(docHandle);
        if (handle != 0) {
            customtag = new KgOfdCustomtag(docHandle, handle);
        }
        return customtag;
    }

    /**
     * 获取根目录
     */
    public KgOfdOutline getRootOutline() {
        long handle = 0;
        KgOfdOutline ret = null;

        // Returns null when no document is open or when the document has no outline.
        if (docHandle != 0) {
            handle = getOutline(docHandle);
            if (handle != 0) {
                ret = new KgOfdOutline(handle, docHandle);
            }
        }
        return ret;
    }

    /**
     * 获取根签名信息。
     *
     * @return KgOfdSignature
     */
    public KgOfdSignature getRootSignature() {
        // The handle points at the first signature; the others are reached through
        // KgOfdSignature.getNext.
        long handle = getSignList(docHandle);
        Log.i(TAG,"====KgOfdDocument getRootSignature handle:" + handle);

        KgOfdSignature sign = null;
        if (handle != 0) {
            sign = new KgOfdSignature(docHandle, handle);
        }

        return sign;
    }


    /**
     * 在文档的某页插入一张图片。
     *
     * @param pageHandle 页面句柄
     * @param imgData 图片内容
     * @param w       目标区域
     * @param h       目标区域
     * @param x       起始坐标
     * @param y       起始坐标
     * @param creator 创建者
     * @return 此图片的句柄
     */
    public long insertImage(long pageHandle, byte[] imgData, int w, int h, int x, int y, String creator) {
        // The image is placed with a scale of 1.0 on both axes and no rotation; a non-zero handle
        // counts as success and marks the document as modified.
        long picHandle = addPictureWatermark(docHandle, imgData, imgData.length, w, h, x, y, 1.0F, 1.0F, 0.0F, pageHandle, creator);
        if (picHandle != 0) {
            this.setModified(true);

        }
        return picHandle;
    }

    /**
     * 判断当前打开的文档是否经过了修改
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * 是否正在渲染页面
     */
    public boolean isRendering() {
        return rendering;
    }

    /**
     * 保存当前文档
     */
    public int saveAsDocument(String filename) {
        Log.d(TAG, "saveAsDocument(): called.");

        long result = 0;
        // Returns -1 without calling the library when no document is open; otherwise returns the
        // native result cast to int.
        if (docHandle != 0) {
            result = saveAsFile(docHandle, filename);
        } else {
            result = -1;
        }

        return (int) result;
    }

    public int saveDocument() {
        Log.d(TAG, "saveDocument(): called.");

        long result = 0;
        if (docHandle != 0) {
            result = saveFile(docHandle);
            // Only a result of 0 counts as a successful save and clears the modified flag.
            if (result == 0) {
                this.modified = false;
            }
        } else {
            result = -1;
        }

        return (int) result;
    }

    public long setDpi(float dpi, float rotation) {
        // Passes the display DPI and rotation to the library and returns its result unchanged.
        long handle = setShowParam(docHandle, dpi, rotation);
        return handle;
    }


    /**
     * @param modified the modified to set
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }


    /**
     * 根据坐标点获取签名
     */
    public KgOfdSignature signatureFromPoint(int pageIndex, int hDisplayPoint, int vDisplayPoint) {
        // pageIndex is zero-based and sent as pageIndex + 1; the point is in display coordinates,
        // and null means there is no signature at that point.
        long sigHandle = queryPageSignature(docHandle, pageIndex + 1, hDisplayPoint, vDisplayPoint);
        if (sigHandle != 0) {
            return new KgOfdSignature(docHandle, sigHandle);
        }
        return null;
    }


}
