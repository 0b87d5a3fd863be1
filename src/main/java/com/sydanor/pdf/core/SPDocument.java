/*
 * Wraps one native PDF document handle (docHandle) behind Java methods that open, save, encrypt,
 * render and query it. Each open variant first closes any current document and drops the cached
 * SPPages and SPFields, then stores the new handle. Most other methods pass docHandle to a
 * matching native call and turn its status code into a boolean, -1 or an object. getPages() and
 * getFields() build their wrappers from the handle current at first use, so they must be fetched
 * after opening. close() and finalize() release the native document and reset every per-document
 * field.
 */
package com.sydanor.pdf.core;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SPDocument {
    private static final String TAG = "SPDocument";

    static {
        // Loading the native libraries in the static initializer binds the native methods below
        // before any instance exists; a load failure surfaces as an initializer error for this
        // class.
        SPJNIInitializer.load();
    }

    /**
     * Native document handle, 0 when no document is open; every handle-taking native call below
     * receives this value.
     */
    private long docHandle;
    private String fileName;

    private SPPages pages = null;

    private SPFields fields = null;
    public long  mOpenRet;

    /**
     * Starts at 1 and is reset to 1 by close(); no other code in this class assigns it.
     */
    private long verifyResult = 1;

    /**
     * True only while renderPageToBitmap is between its start and its return.
     */
    private boolean rendering = false;

    public String verifyCertPassword(String KeyFile, String KeyPwd)
    {
        // Works on the certificate file and password alone, so no document needs to be open.
        return nativeDocumentVerifyPfxPwd(KeyFile, KeyPwd);
    }

    public String verifyCertByePassword(byte[] KeyFile, String KeyPwd)
    {
        return nativeDocumentVerifyPfxBytePwd(KeyFile, KeyPwd);
    }

    //pdf文档认证
    public boolean authenticate(String pwd)
    {
        // Only a native result of 1 counts as accepted; any other value gives false.
        return nativeDocumentAuthenticate(docHandle,pwd) == 1;
    }

    //0 代表成功,1代表失败
    //pdf文档加密
    public boolean encryptionDocument(String pwd)
    {
        return nativeDocumentEncryptionDocument(docHandle,pwd) == 0;
    }

    //删除加密
    //0 代表成功,1代表失败
    //删除pdf文档加密
    public boolean decryptionDocument()
    {
        return nativeDocumentDecryptionDocument(docHandle) == 0;
    }

    //添加空白页
    public long insertBlankPage(float width, float height, int rotation, int pos) {

        long result = nativeDocumentInsertBlankPage(docHandle, width, height, rotation, pos);
        // The page cache is dropped only on success (0), so the next getPages() builds a fresh
        // SPPages instead of handing out page objects from before the insert.
        if (result == 0) {
            //添加或者删除页面时释放原有已读取的page页
            if (pages != null) {
                pages.destroy();
                pages = null;
            }
        }
        return result;
    }

    //pdf文档验证
    public long getVerifyResult()
    {
        return verifyResult;
    }

    public boolean isRendering()
    {
        return rendering;
    }

    public boolean isValid()
    {
        // Tests for a positive handle, while save, saveAs, refreshPage and close test for
        // non-zero.
        return docHandle > 0;
    }

    /**
     * close() clears pages and fields only when a handle is open; the extra assignments also drop
     * wrappers that were built while docHandle was 0.
     */
    private void closeBeforeOpen() {
        close();
        pages = null;
        fields = null;
    }

    public long open(String FileName)
    {
        // Closing first releases the old native document before its handle is overwritten when one
        // SPDocument is reused.
        closeBeforeOpen();
        mOpenRet = 0;
        Log.i(TAG,"====mNatvieDoc:"+docHandle);
        docHandle = nativeDocumentOpen(FileName);
        Log.i(TAG,"====mNativeDoc::"+docHandle);
        fileName = FileName;
        // Returns mOpenRet, reset to 0 just before the native open; whether the open produced a
        // handle shows in docHandle, which isValid() checks.
        return mOpenRet;
    }

    /**
     * fileName is not updated here, so getFileName() keeps its previous value (null once an open
     * document was closed).
     */
    public long open(byte[] data) {
        closeBeforeOpen();
        mOpenRet = 0;
        docHandle = nativeDocumentOpenByByte(data);
        return mOpenRet;
    }

    public long openWithFont(String FileName, String[] fontPaths)
    {
        closeBeforeOpen();
        mOpenRet = 0;
        docHandle = nativeDocumentOpenWithFont(FileName,fontPaths);
        fileName = FileName;
        return mOpenRet;
    }


    /*
    *   保存文档
     */
    public long save()
    {if(docHandle!= 0)
        return nativeDocumentSave(docHandle);
    else
        return -1;
    }

    /**
     * 另存文件
     * @param FilePath         文件路径+文件名
     * @return                 未打开文档时返回 -1
     */
    public long saveAs(String FilePath) {
        if (docHandle != 0) {
            return nativeDocumentSaveAs(docHandle, FilePath);
        }
        return -1;
    }

    /**
     * Synchronized with renderPageToBitmap, so a render in progress finishes before the handle is
     * released. Returns true only when a document was open and the native close returned 0; with
     * no document it returns false and changes nothing.
     */
    public synchronized boolean close()
    {
        Log.d(TAG, "close()");
        long value = -1;
        if (docHandle != 0)
        {
            // Pages are destroyed before the native close, while the handle they were built from
            // is still live.
            if (pages != null) {
                pages.destroy();
                pages = null;
            }
            value = nativeDocumentClose(docHandle);

            // 初始化参数
            mOpenRet = 0;
            docHandle = 0;
            fileName = null;
            verifyResult = 1;
            rendering = false;
            fields = null;
        }
        return value == 0;
    }

    @Override
    public void finalize() throws Throwable {
        // Releases the native document at finalization if close() was never called.
        close();
        super.finalize();
    }

    //更新渲染的某一页
    public long refreshPage(int pageIndex, boolean allContent) {
        if (docHandle != 0) {
            // getPages() creates the page cache here if it did not exist yet; the page for this
            // index is freed before the native refresh, a step refreshPageNotFree omits.
            SPPage page = getPages().getPage(pageIndex);
            if (page != null) {
                page.free();
            }
            return nativeDocumentRefreshPage(docHandle, pageIndex, allContent);
        }
        return -1;
    }

    //更新渲染的某一页不会释放page
    public long refreshPageNotFree(int pageIndex, boolean allContent) {
        if (docHandle != 0) {
            return nativeDocumentRefreshPage(docHandle, pageIndex, allContent);
        }
        return -1;
    }

    //获取文档句柄
    public long getDocHandler()
    {
        return docHandle;
    }

    //获取文件名
    public String getFileName()
    {
        return fileName;
    }

    //获取页面信息 传入页号 pageIndex
    public SPRect getPageBounds(int pageIndex, SPBoxEnum box) {
        float[] data = new float[4];
        // box.ordinal() is the value the native side receives, so the order of SPBoxEnum constants
        // is part of that contract. A non-zero result yields a default SPRect() rather than the
        // unfilled array.
        long result = nativeDocumentGetPageBounds(docHandle, pageIndex, box.ordinal(), data);
        if (result == 0)
        	return new SPRect(data[0], data[1], data[2], data[3]);
        else
        	return new SPRect();
    }

    //获取页面旋转角度
    public long getPageRotate(int pageIndex)
    {
        return nativeDocumentGetPageRotate(docHandle, pageIndex);
    }

    public SPPages getPages()
    {
        // Built lazily from the current docHandle. Opening, close() and a successful
        // insertBlankPage() drop it.
        if (pages == null)
        {
            pages = new SPPages(docHandle);
        }
        return pages;
    }

    public SPFields getFields() {
        // Cached with the docHandle current at first use. Opening and close() clear it.
        if (fields == null) {
        	Log.i(TAG,"====mFields null");
        	Log.i(TAG,"====mFields mNativeDoc:"+docHandle);
        	fields = new SPFields(docHandle);
        }
        return fields;
    }

    /**
     *
     * @param pageIndex  页号
     * @return           页图
     */
    public synchronized Bitmap renderPageToBitmap(int pageIndex, float dpi, Rect targetRect) {
        Bitmap bitmap = null;
        int[] dataTeRect = new int[4];
        dataTeRect[0] = targetRect.left;
        dataTeRect[1] = targetRect.top;
        dataTeRect[2] = targetRect.right;
        dataTeRect[3] = targetRect.bottom;

        // Set before allocation so isRendering() reports true through the native draw; both catch
        // blocks fall through to the reset below.
        rendering = true;
        try {
            // Bitmap size is the target rectangle's width and height: Rect(0, 0, 800, 600) gives
            // 800 by 600 ARGB_8888 pixels, 1,920,000 bytes. An empty or inverted rectangle makes
            // createBitmap throw, which the RuntimeException branch turns into a null result.
            bitmap = Bitmap.createBitmap(dataTeRect[2] - dataTeRect[0], dataTeRect[3] - dataTeRect[1], Bitmap.Config.ARGB_8888);
            long result = nativeDocumentRenderPageToBitmap(docHandle, pageIndex, dpi, dataTeRect, bitmap);
            // A non-zero native status means the pixels are unusable, so the bitmap is recycled
            // and null is returned; System.gc() asks the runtime to reclaim its memory early.
            if (result != 0) {
                Log.e(TAG, "render error page=" + pageIndex + ",return value=" + result);
                bitmap.recycle();
                bitmap = null;
                System.gc();
            }
        } catch (RuntimeException e) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
                System.gc();
            }
            Log.e(TAG, "renderPageToBitmap RuntimeException = " + e.getMessage());
        } catch (OutOfMemoryError e) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
                System.gc();
            }
            Log.e(TAG, "renderPageToBitmap OutOfMemoryError = " + e.getMessage());
        }
        rendering = false;
        return bitmap;
    }

    //获取作者
    public String getAuthor() {
        // Info entries are chosen by SPDocumentInfoType ordinal, so that enum's order must match
        // the native side.
        String authorText = nativeDocumentGetInfo(docHandle, SPDocumentInfoType.SP_DOCUMENT_INFO_AUTHOR.ordinal());
        return authorText;
    }

    //获取创建者
    public String getCreator() {
        String creatorText = nativeDocumentGetInfo(docHandle, SPDocumentInfoType.SP_DOCUMENT_INFO_CREATOR.ordinal());
        return creatorText;
    }

    //获取创建日期的字符串
    public String getCreationDate() {
        String creationDateStr = nativeDocumentGetInfo(docHandle, SPDocumentInfoType.SP_DOCUMENT_INFO_CREATION_DATE.ordinal());
        // PDF dates begin D:YYYYMMDDHHmmSS. For a string starting with "D:", indexOf(":") + 1 is 2
        // and substring(2, 16) takes the 14 characters yyyyMMddHHmmss expects, rewritten as
        // yyyy-MM-dd HH:mm:ss. A string shorter than 16 characters throws
        // IndexOutOfBoundsException and a bad value throws ParseException; both, like null, empty
        // or non-'D' strings, return the native string unchanged.
        if (!TextUtils.isEmpty(creationDateStr)) {
            try {
                char c = creationDateStr.charAt(0);
                if (c == 'D') {
                    String ctimeStr = creationDateStr.substring(creationDateStr.indexOf(":") + 1, 16);
                    SimpleDateFormat c_format = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date createdate = new Date();
                    try {
                        createdate = c_format.parse(ctimeStr);
                        SimpleDateFormat target_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        creationDateStr = target_format.format(createdate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IndexOutOfBoundsException e) {

            }
        }
        return creationDateStr;
    }

    //获取修改日期
    public String getModificationDate() {
        String modificationDateStr = nativeDocumentGetInfo(docHandle, SPDocumentInfoType.SP_DOCUMENT_INFO_MODIFICATION_DATE.ordinal());
        if (!TextUtils.isEmpty(modificationDateStr)) {
            try {
                char c = modificationDateStr.charAt(0);
                if (c == 'D') {
                    // Same conversion as getCreationDate: the 14 characters after "D:" are
                    // reparsed and written with dashes and colons, and anything short, unparsable
                    // or not starting with 'D' is returned as read.
                    String ctimeStr = modificationDateStr.substring(modificationDateStr.indexOf(":") + 1, 16);
                    SimpleDateFormat c_format = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date createdate = new Date();
                    try {
                        createdate = c_format.parse(ctimeStr);
                        SimpleDateFormat target_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        modificationDateStr = target_format.format(createdate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IndexOutOfBoundsException e) {

            }
        }
        return modificationDateStr;
    }
    /**
     * @return true 表示已修改
     */
    public boolean isModified() {
        // Short-circuits to false with no open document, so the native call never receives a 0
        // handle; any positive native result counts as modified.
        return (docHandle != 0) && nativeDocumentModified(docHandle) > 0;
    }

    //获取书签
    public SPBookmark getBookmarks() {
        long root = nativeDocumentGetBookmarks(docHandle);
        // A 0 root from the native side is reported as null rather than wrapped.
        if (root != 0) {
            return new SPBookmark(root);
        }
        return null;
    }

    /**
     * Implemented in the libraries loaded by SPJNIInitializer; each handle parameter expects the
     * docHandle held by this class.
     */
    public native long nativeDocumentGetPageBounds(long docHandle, long pageIndex, long boxType, float[] bounds);
    public native long nativeDocumentRenderPageToBitmap(long docHandle, long pageIndex, float dpi, int[] rect, Bitmap bitmap);

    public native String nativeDocumentGetInfo(long docHandle, long type);
    public native long nativeDocumentGetPageRotate(long docHandle, long pageIndex);
    public native long nativeDocumentAuthenticate(long docHandle, String password);
    public native long nativeDocumentEncryptionDocument(long docHandle, String password);
    public native long nativeDocumentDecryptionDocument(long docHandle);
    public native long nativeDocumentInsertBlankPage(long docHandle, float width, float height, int rotation, int pos);
    public native String nativeDocumentVerifyPfxPwd(String keyFile, String keyPwd);
    public native String nativeDocumentVerifyPfxBytePwd(byte[] keyFile, String keyPwd);
    public native long nativeDocumentGetBookmarks(long doc);
    public native long nativeDocumentOpen(String localPDFPath);

    public native long nativeDocumentOpenByByte(byte[] data);

    public native long nativeDocumentOpenWithFont(String localPDFPath, String[] fontPath);
    public native long nativeDocumentReOpen(long docHandle, String localPDFPath);
    public native long nativeDocumentRefreshPage(long docHandle, long pageIndex, boolean allContent);
    public native long nativeDocumentModified(long docHandle);
    public native long nativeDocumentClose(long docHandle);
    public native long nativeDocumentSave(long docHandle);

    public native long nativeDocumentSaveAs(long docHandle, String filePath);
}
