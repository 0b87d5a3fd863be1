package com.almetix.ireader.core;

import android.util.SparseArray;

/**
 * Caches page wrappers for one document, made on demand by getPage and keyed by their one-based
 * page number. destroy frees every cached page and empties the cache; KgOfdDocument calls it
 * before closing the document.
 */
public class KgOfdPages {
    private static final String TAG = "KgOfdPages";

    private long docHandle;
    private long pageCount = 0;
    private SparseArray<KgOfdPage> pageCache = new SparseArray<>();

    public KgOfdPages(long documentHandle, int count) {
        docHandle = documentHandle;
        pageCount = count;
    }

    public void destroy() {
        int pageSize = pageCache.size();
        for (int i = 0; i < pageSize; i++) {
            KgOfdPage pageItem = pageCache.valueAt(i);
            if (pageItem != null) {
                pageItem.free();
            }
        }
        pageCache.clear();
    }

    public long getCount() {
        return pageCount;
    }

    public KgOfdPage getPage(int pageno) {
        // 先按页码从缓存中获取
        int index = pageno + 1;
        // With 3 pages, pageno 0 to 2 map to keys 1 to 3, while pageno 3 gives key 4 and returns
        // null.
        if (index < 1 || index > this.getCount()) {
            return null;
        } else {
            // Repeated requests for the same page return the same wrapper, so its loaded native
            // page is reused.
            KgOfdPage page = pageCache.get(index);
            if (page == null) {
                page = new KgOfdPage(docHandle, index);
                pageCache.put(index, page);
            }
            return page;
        }
    }
}
