/*
 * Keeps one SPPage per index for a native document, so repeated lookups return the same object
 * with its loaded handles. getPage checks the index against getCount() and creates a page on its
 * first request. destroy() frees every cached page and empties the cache.
 */
package com.sydanor.pdf.core;

import android.util.SparseArray;

/**
 * 签章页集合，用于对所有的签章页进行归纳管理，方便查找与获取所有的签章页的一些信息
 */
public final class SPPages {

    private static final String TAG = "SPPages";
    private long docHandle = 0;
    private long pageCount = 0;
    private SparseArray<SPPage> pages = null;

    public SPPages(long hDoc) {
        pageCount = 0;
        pages = new SparseArray<SPPage>();
        docHandle = hDoc;
    }

    /**
     * 销毁所有签章页
     */
    public void destroy() {
        for (int index = 0; index < pages.size(); index++) {
            SPPage page = pages.valueAt(index);
            if (page != null) {
                page.free();
            }
        }
        // pageCount is not reset, so getCount() keeps returning its cached value after destroy().
        pages.clear();
    }

    /**
     * 获取总的页数
     *
     * @return 页的个数
     */
    public long getCount() {
        // Only a positive count is cached; a native result of 0 or less is asked for again on the
        // next call.
        if (pageCount > 0) {
            return pageCount;
        }
        long count = nativePagesCount(docHandle);
        pageCount = count;
        return count;
    }

    /**
     * 根据索引获取一面签章页
     *
     * @param pageIndex 页面索引
     * @return 该页
     */
    public SPPage getPage(int pageIndex) {
        // An index outside 0..count-1 gives null, and this check may trigger the native page
        // count.
        if ((pageIndex < 0) || (pageIndex >= getCount())) {
            return null;
        } else {
            SPPage page = pages.get(pageIndex);
            if (page != null) {
                return page;
            } else {
                // The new page is not loaded yet; it loads its handle the first time one of its
                // methods needs it.
                SPPage newPage = new SPPage(docHandle, pageIndex);
                pages.put(pageIndex, newPage);
                return newPage;
            }
        }
    }


    public native long nativePagesCount(long docHandle);


}
