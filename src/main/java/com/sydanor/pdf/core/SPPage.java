/*
 * Wraps one page of a native signing document, identified by a document handle and a page index,
 * and loads the native page handle only when it is first needed. Most methods call load() first,
 * which asks native code for a handle only while pageHandle is 0, then pass that handle on and
 * wrap nonzero results in SPAnnotation or SPRect objects. Text search keeps a second handle,
 * textHandle, which loadText() creates and reuses until freeText() or free() drops it. free()
 * releases the text before the page and resets pageHandle, so a later call loads the page again.
 */
package com.sydanor.pdf.core;

import com.sydanor.pdf.core.kgsignature.cosobject.PdfObject;

import java.util.ArrayList;

/**
 * 签章页，一些对页的设置，比如添加签章，搜索，文字获取，余白获取和设置，进行映射与设备的转换等功能在此完成
 */
public final class SPPage {

    private static final String TAG = "SPPage";
    /**
     * 签章页句柄
     */
    private long pageHandle = 0;

    /**
     * 签章文档句柄
     */
    private long docHandle = 0;

    /**
     * 签章页索引
     */
    private long pageIndex = 0;

    /**
     * 解析后的文本句柄
     */
    private long textHandle = 0;
    /**
     * 搜索结果句柄
     */
    private long searchHandle = 0;


    /**
     * Stores only the handles and makes no native call, so isValid() stays false until some method
     * calls load().
     */
    public SPPage(long docHandle, long index) {
        this.docHandle = docHandle;
        this.pageIndex = index;
        this.pageHandle = 0;
    }

    /**
     * 添加签章注解
     *
     * @param subtype 印章子类型
     * @return 新建的注解
     */
    public SPAnnotation addAnnotation(SPAnnotSubtype subtype) {
        // load() can fail and leave pageHandle at 0; the check below then returns null instead of
        // calling native code with a zero handle.
        load();
        if (pageHandle != 0) {
            // Native code receives the enum's ordinal, so the declaration order of the
            // SPAnnotSubtype constants decides which subtype is created.
            long hAnnot = nativePageAddAnnotation(pageHandle, subtype.ordinal());
            if (hAnnot != 0) {
                // The new annotation keeps a reference to this page.
                return new SPAnnotation(hAnnot, this);
            }
        }
        return null;
    }

    /**
     * 添加域
     *
     * @param field 待添加的域
     * @return 新的按扭域
     */
    public SPAnnotation addField(SPField field) {
        load();
        // pageHandle is passed as it stands after load(); a zero annotation handle from native
        // code gives null.
        long hAnnot = nativePageAddField(pageHandle, field.getHandle());
        if (hAnnot != 0) {
            return new SPAnnotation(hAnnot, this);
        }
        return null;
    }


    /**
     * 页面上指定位置的注解
     *
     * @param x 页面上点坐标
     * @param y 页面上点的y坐标
     * @return 注解
     */
    public SPAnnotation annotationFromPoint(float x, float y) {
        load();
        // A handle of 0 from native code means no annotation covers the point, and the method
        // returns null.
        long handle = nativePageIsOverlapAnnot(pageHandle, x, y);
        if (handle != 0) {
            return new SPAnnotation(handle, this);
        } else {
            return null;
        }
    }

    /**
     * 释放页面
     *
     * @return true 成功release文档；false
     */
    public boolean free() {
        // -1 means nothing was freed, so a page that was never loaded reports false.
        long errCode = -1;
        if (pageHandle != 0) {
            // Text and search handles are released while pageHandle is still valid, because
            // nativePageFreeText also takes the page handle.
            freeText();
            errCode = nativePageFree(pageHandle);
            // Zeroed even when the native call fails, so the next load() fetches a new handle
            // instead of reusing the freed one.
            pageHandle = 0;
        }
        return errCode == 0;
    }

    /**
     * 释放已加载的文本及搜索结果
     */
    public void freeText() {
        // With no text loaded there is nothing to release, so repeated calls do nothing.
        if (textHandle == 0) {
            return;
        }
        nativePageFreeText(pageHandle, textHandle, searchHandle);
        // Resetting both handles lets the next loadText() load the text again.
        textHandle = 0;
        searchHandle = 0;
    }

    /**
     * 获取指定的页面边界
     *
     * @param boxType 盒子类型，页边界盒子I类型
     * @return 页的边界
     */
    public SPRect getBounds(SPBoxEnum boxType) {
        load();
        // A page that cannot load gives an empty SPRect rather than null, so this method returns a
        // rectangle on every path and getWidth/getHeight can call methods on it.
        if (pageHandle == 0) {
            return new SPRect();
        }
        float[] buff = new float[4];
        // The SPBoxEnum ordinal selects the box on the native side. Native code fills the four
        // floats, which go to SPRect in the same order.
        long errCode = nativePageBounds(pageHandle, boxType.ordinal(), buff);
        if (errCode == 0) {
            return new SPRect(buff[0], buff[1], buff[2], buff[3]);
        } else {
            return new SPRect();
        }
    }

    /**
     * 获取句柄
     *
     * @return 文档句柄
     */
    public long getDocumentHandle() {
        return docHandle;
    }

    /**
     * 获取页高度
     *
     * @return 页高
     */
    public float getHeight() {
        // getHeight and getWidth both measure the CROP box; a failed load or native error gives
        // the size of an empty SPRect.
        return getBounds(SPBoxEnum.CROP).height();
    }

    /**
     * 获得页面索引
     *
     * @return 页面索引
     */
    public int getIndex() {
        // The index is stored as long but narrowed to int here; SPPages creates pages from int
        // indices.
        return (int) pageIndex;
    }


    /**
     * 获得页面句柄
     *
     * @return 页面句柄
     */
    public long getPageHandle() {
        return pageHandle;
    }

    /**
     * 获得标签页ID
     *
     * @return 页面ID
     */
    public String getPageId() {
        // Does not call load(), so the page must already be loaded for a nonzero handle to reach
        // native code. The object, object-number and resource getters below work the same way.
        return nativePageId(pageHandle);
    }

    /**
     * 获取页面对象内容
     *
     * @return 页面内容
     */
    public PdfObject getPageObjectContents() {
        return nativePageGetObjectContents(pageHandle);
    }

    /**
     * 获取页面对象号
     *
     * @return 页号
     */
    public String getPageObjectNum() {
        return nativePageObjNum(pageHandle);
    }

    /**
     * 获取页面资源对象内容
     *
     * @return 对象链表
     */
    public ArrayList<PdfObject> getResObjectContents() {
        return nativePageGetResObjectContents(pageHandle);
    }

    /**
     * 获取页面旋转角度
     *
     * @return 旋转角度
     */
    public long getRotation() {
        load();
        // Returns 0 when the page cannot load, which callers cannot tell apart from an unrotated
        // page.
        long nRotation = 0;
        if (pageHandle != 0) {
            nRotation = nativePageRotation(pageHandle);
        }
        return nRotation;
    }

    /**
     * 获得页宽度
     *
     * @return 页宽
     */
    public float getWidth() {
        return getBounds(SPBoxEnum.CROP).width();
    }

    /**
     * 检查是否是合法的页对象
     *
     * @return true 加载成功，否则加载失败
     */
    public boolean isValid() {
        // Checks only the current handle and does not try to load, so a new SPPage counts as
        // invalid until another method has called load().
        return pageHandle != 0;
    }

    /**
     * 加载当前页
     *
     * @return true 成功
     */
    public boolean load() {
        if (pageHandle == 0) {
            // Native code is asked only while no handle is held, so repeated load() calls reuse
            // one native page.
            pageHandle = nativePageLoad(docHandle, pageIndex);
        }
        return pageHandle != 0;
    }

    /**
     * 加载所有印章
     *
     * @return 印章注解，没有时为 null
     */
    public SPAnnotation loadAnnotation() {
        load();
        // The native result is wrapped as a single SPAnnotation, and a result of 0 gives null.
        long hLinks = nativePageLoadAnnots(pageHandle);
        if (hLinks != 0) {
            return new SPAnnotation(hLinks, this);
        } else {
            return null;
        }
    }

    /**
     * 加载页面的链接
     *
     * @return 链接句柄
     */
    public long loadLinks() {
        load();
        long handle = 0;
        if (pageHandle != 0) {
            // Returns the raw native link handle, or 0 when the page cannot load; no wrapper
            // object holds it.
            handle = nativePageLoadLinks(pageHandle);
        }
        return handle;
    }

    /**
     * 加载页面文本，已加载时不再重复加载
     */
    public void loadText() {
        load();
        // Text that is already loaded is reused, so searches share one text handle until
        // freeText() runs.
        if (textHandle != 0) {
            return;
        }
        textHandle = nativePageLoadText(pageHandle);
    }

    /**
     * 查找字符字符
     *
     * @param key       关键字
     * @param MCase     大小写匹配否
     * @param Whole     整词匹配否
     * @return true 如果字符被找到
     */
    public boolean searchFirst(String key, boolean MCase, boolean Whole) {
        load();
        // loadText() makes sure textHandle exists, and the search then runs over that text
        // together with the document handle.
        loadText();
        long nRet = nativePageSearchFirst(docHandle, textHandle, key, MCase, Whole);
        // A native result of 0 means a match was found.
        return nRet == 0;
    }

    /**
     * 查找下一个匹配的词
     *
     * @return true 如果词找到
     */
    public boolean searchNext() {
        // Takes no key or text handle, so it carries on from the state that an earlier searchFirst
        // call set up.
        long nRet = nativePageSearchNext(docHandle);
        return nRet == 0;
    }

    /**
     * 设置页ID
     *
     * @param pageId 页ID
     */
    public void setPageId(String pageId) {
        // Passes both the document and the page handle and, like getPageId, does not load the page
        // first.
        nativePageSetId(docHandle, pageHandle, pageId);
    }

    /**
     * 获取页面上指定位置的stamp类型注解
     */
    public SPAnnotation stampAnnotationFromPoint(float x, float y) {
        load();
        // Works like annotationFromPoint but asks native code only for stamp-type annotations.
        long handle = nativePageIsOverlapStampAnnot(pageHandle, x, y);
        if (handle != 0) {
            return new SPAnnotation(handle, this);
        } else {
            return null;
        }
    }

    /**
     * 将设备坐标转化为页面坐标
     *
     * @param xyPoint   设备上的点
     * @param scale     缩放系数
     * @param rotation  旋转角度
     * @return 页面坐标
     */
    public long transformDevToPage(float scale, long rotation, float[] xyPoint) {
        load();
        // The fourth argument 0 selects device-to-page; transformPageToDev passes 1 to the same
        // native call for the reverse direction.
        return nativePageTransformDevPt(pageHandle, scale, rotation, 0, xyPoint);
    }

    /**
     * 将页面坐标转化为设备坐标
     *
     * @param xyPoint   页面上的点
     * @param scale     缩放系数
     * @param rotation  旋转角度
     * @return 返回设备坐标
     */
    public long transformPageToDev(float scale, long rotation, float[] xyPoint) {
        load();
        return nativePageTransformDevPt(pageHandle, scale, rotation, 1, xyPoint);
    }

    /**
     * 将页面坐标转换为用户坐标
     *
     * @param rect 点所在矩形
     * @return 点所在矩形的引用
     */
    public long transformPageToUser(float[] rect) {
        load();
        // Flag 1 converts page to user coordinates, and transformUserToPage passes 0 through the
        // same native call.
        return nativePageTransformUser(pageHandle, 1, rect);
    }

    /**
     * 将页面的点转换成用户坐标
     *
     * @param xyPoint 点
     * @return 指定的点的引用
     */
    public long transformPointPageToUser(float[] xyPoint) {
        load();
        // This is the point form of the user transform: 1 here means page to user, and 0 in
        // transformPointUserToPage means user to page.
        return nativePageTransformUserPt(pageHandle, 1, xyPoint);
    }

    /**
     * 将用户的点转换成页面坐标
     *
     * @param xyPoint 指定的点
     * @return 指定点的引用
     */
    public long transformPointUserToPage(float[] xyPoint) {
        load();
        return nativePageTransformUserPt(pageHandle, 0, xyPoint);
    }

    /**
     * 将用户坐标转换成页面坐标
     *
     * @param rect 用户坐标下的矩形
     * @return 页面的矩形引用
     */
    public long transformUserToPage(float[] rect) {
        load();
        return nativePageTransformUser(pageHandle, 0, rect);
    }

    /**
     * 获取被搜索关键字所在页面位置
     */
    public SPRect searchResultRect() {
        // Starts as null and stays null when native code returns nonzero, while getBounds falls
        // back to an empty rectangle instead.
        SPRect rect = null;
        float[] buff = new float[4];
        // Calls neither load() nor loadText(); it reads the handles that searchFirst left behind.
        long errCode = nativePageSearchResultRect(docHandle, pageHandle, textHandle, buff);
        if (errCode == 0) {
            rect = new SPRect(buff[0], buff[1], buff[2], buff[3]);
        }
        return rect;
    }

    /**
     * native方法，添加注解
     */
    public native long nativePageAddAnnotation(long pageHandle, long subtype);

    /**
     * native方法，添加域
     */
    public native long nativePageAddField(long pageHandle, long hField);

    /**
     * native方法，获取页边界
     */
    public native long nativePageBounds(long pageHandle, long boxTag, float[] rectArray);

    /**
     * native方法，释放页面
     */
    public native long nativePageFree(long pageHandle);

    /**
     * native方法，释放文本
     */
    public native long nativePageFreeText(long pageHandle, long textHandle, long searchHandle);

    /**
     * native方法，获取页面内容
     */
    public native PdfObject nativePageGetObjectContents(long pageHandle);

    /**
     * native方法，获取页面资源对象
     */
    public native ArrayList<PdfObject> nativePageGetResObjectContents(long pageHandle);

    /**
     * native方法，获取页面ID
     */
    public native String nativePageId(long pageHandle);

    /**
     * native方法，获取当前位置注解
     */
    public native long nativePageIsOverlapAnnot(long pageHandle, float x, float y);

    /**
     * native方法，获取当前位置注解
     */
    public native long nativePageIsOverlapStampAnnot(long pageHandle, float x, float y);

    /**
     * native方法，加载页面
     */
    public native long nativePageLoad(long docHandle, long pageIndex);

    /**
     * native方法，加载pdf中的所有印章
     */
    public native long nativePageLoadAnnots(long pageHandle);

    /**
     * native方法，加载pdf中所有的链接
     */
    public native long nativePageLoadLinks(long pageHandle);

    /**
     * native方法，加载文本
     */
    public native long nativePageLoadText(long pageHandle);

    /**
     * native方法，获取页面对象号
     */
    public native String nativePageObjNum(long pageHandle);

    /**
     * native方法，获取页面旋转角
     */
    public native long nativePageRotation(long pageHandle);

    /**
     * native方法，搜索第一个关键字
     */
    public native long nativePageSearchFirst(long docHandle, long textHandle, String keyword, boolean matchCase, boolean matchWholeWord);

    /**
     * native方法，搜索下一个关键字
     */
    public native long nativePageSearchNext(long docHandle);

    /**
     * native方法，搜索关键字所在页面位置
     */
    public native long nativePageSearchResultRect(long docHandle, long pageHandle, long textHandle, float[] rectArray);

    /**
     * native方法，设置页面ID
     */
    public native long nativePageSetId(long docHandle, long pageHandle, String pageId);

    /**
     * native方法，设备坐标转换页面坐标
     */
    public native long nativePageTransformDevPt(long pageHandle, float scale, long rotation, int isPageToDev, float[] xy);

    /**
     * native方法，获取页面字符用户坐标
     */
    public native long nativePageTransformUser(long pageHandle, int isPageToUser, float[] rect);

    /**
     * native方法，转换字符用户坐标为页面坐标
     */
    public native long nativePageTransformUserPt(long pageHandle, int isPageToUser, float[] xy);

}
