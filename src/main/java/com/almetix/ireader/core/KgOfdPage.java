package com.almetix.ireader.core;

import android.util.Log;

/**
 * Lazily loaded wrapper for one document page that handles annotations, text loading and keyword
 * search. The native page handle is fetched on first use by load, which nearly every public method
 * calls first. Searching depends on the page text handle from loadPageText, and searchResult holds
 * the current match, which searchNext and searchPrev replace. free releases the search result and
 * then the page; KgOfdPages calls it when the document closes.
 */
public class KgOfdPage {
    private static final String TAG = "KgOfdPage";

    public native long createAnnot(long pageHandle, int type);

    public native long getGlyph(long pageHandle, long textHandle, int index);

    public native float[] getGlyphInfo(long pageHandle, long glyphHandle);

    public native int[] getInfo(long searchHandle);

    public native long loadPage(long docHandle, int pageno);

    public native long loadText(long pageHandle);

    public native long queryAllAnnotAtPage(long pageHandle);

    public native long queryAnnotCountAtPage(long pageHandle);

    public native long queryPageAnnot(long pageHandle, int X, int Y);

    public native long releasePage(long pageHandle);

    public native long searchFree(long pageHandle, long searchHandle);

    public native long searchKeyword(long pageHandle, long textHandle, String keyword, int mode, int caseSensetive, int direction);

    public native long searchNext(long searchHandle);

    public native long searchPrev(long searchHandle);

    private long docHandle;
    private long pageHandle;
    /**
     * One-based page number as stored by KgOfdPages, passed unchanged to loadPage.
     */
    private long pageIndex;
    /**
     * Native text handle for this page; 0 means it still needs loading.
     */
    private long pageText;
    /**
     * Native handle of the current search match; 0 means there is no active result.
     */
    private long searchResult;

    public KgOfdPage(long documentHandle, long pageIndexNumber) {
        docHandle = documentHandle;
        pageIndex = pageIndexNumber;
        pageHandle = 0;
    }

    public KgOfdAnnotation addAnnotation(KgOfdAnnotSubType type) {
        this.load();
        if (pageHandle != 0) {
            // The enum ordinal is the annotation type code sent to the library, so reordering
            // KgOfdAnnotSubType changes which type is created.
            long handle = createAnnot(pageHandle, type.ordinal());
            if (handle != 0) {
                return new KgOfdAnnotation(handle, this);
            }
        }

        return null;
    }

    public KgOfdAnnotation annotationFromPoint(int x, int y) {
        this.load();
        long handle = queryPageAnnot(pageHandle, x, y);

        if (handle != 0) {
            return new KgOfdAnnotation(handle, this);
        } else {
            return null;
        }
    }

    public boolean free() {
        long result = -1;
        if (pageHandle != 0) {
            // The search result and the text handle are dropped before the page is released
            // because both belong to it.
            freeText();
            result = releasePage(pageHandle);
            pageHandle = 0;
        }
        return result == 0;
    }

    public void freeText() {
        // pageText is always cleared so the text is reloaded for the current page handle.
        pageText = 0;
        if (searchResult == 0) {
            return;
        }
        searchFree(pageHandle, searchResult);
        searchResult = 0;
    }

    public int getAnnotationCount() {
        this.load();

        long count = queryAnnotCountAtPage(pageHandle);

        return (int) count;
    }

    public long getDocumentHandle() {
        return docHandle;
    }

    public long getPageHandle() {
        this.load();
        return pageHandle;
    }

    public boolean load() {
        if (pageHandle == 0) {
            // Loaded once and reused until free resets the handle to 0.
            pageHandle = loadPage(docHandle, (int) pageIndex);
        }

        return pageHandle != 0;
    }


    public KgOfdAnnotation loadAnnotation() {
        this.load();
        long hanle = queryAllAnnotAtPage(pageHandle);
        if (hanle != 0) {
            return new KgOfdAnnotation(hanle, this);
        } else {
            return null;
        }
    }


    public void loadPageText() {
        this.load();
        // Text is loaded at most once per page handle; freeText clears pageText so it is loaded
        // again afterwards.
        if (pageText != 0) {
            return;
        }

        Log.i(TAG, "====loadPageText mNativePage:" + pageHandle);
        pageText = loadText(pageHandle);
        Log.i(TAG, "====loadPageText mPageText:" + pageText);
    }

    public boolean searchFirst(String keyword, boolean matchCase, boolean matchWholeWord, boolean findNext) {
        this.load();
        this.loadPageText();

        // The whole-word, case and direction flags are passed as 1 or 0. The new result replaces
        // any earlier one, which is freed first.
        if (searchResult != 0) {
            searchFree(pageHandle, searchResult);
        }
        searchResult = searchKeyword(pageHandle, pageText, keyword, matchWholeWord ? 1 : 0, matchCase ? 1 : 0, findNext ? 1 : 0);

        return searchResult != 0;
    }

    public boolean searchNext() {
        // The current match is replaced by the returned handle; when there is no further match it
        // becomes 0, and false is returned.
        searchResult = searchNext(searchResult);
        return searchResult != 0;
    }

    public boolean searchPrev() {
        searchResult = searchPrev(searchResult);
        return searchResult != 0;
    }

    public float[] searchResultRect() {
        // The info array gives the first glyph index of the match at [0], or -1 if unknown, and
        // the glyph count at [1].
        int[] result = this.getInfo(searchResult);
        float rect[] = new float[4];
        float curCharRect[];
        long handle = 0;
        // A null info array gives null; a count of 0 gives an all-zero rectangle.
        if (result == null)
            return null;
        if (result[1] != 0) {
            for (int i = 0; i < result[1]; i++) {
                handle = 0;
                if (result[0] != -1) {
                    handle = getGlyph(pageHandle, pageText, result[0] + i);
                }
                if (handle != 0) {
                    // Glyph info holds x and y at [2] and [3] and width and height at [4] and [5];
                    // the rectangle grows to the union of all glyph boxes. For glyphs at (10,20)
                    // sized 5x8 and at (15,19) sized 6x8 the result is {10, 19, 21, 28}.
                    curCharRect = getGlyphInfo(pageHandle, handle);
                    if (i == 0) {
                        rect[0] = curCharRect[2];
                        rect[1] = curCharRect[3];
                        rect[2] = curCharRect[2] + curCharRect[4];
                        rect[3] = curCharRect[3] + curCharRect[5];
                    } else {
                        rect[0] = Math.min(rect[0], curCharRect[2]);
                        rect[1] = Math.min(rect[1], curCharRect[3]);
                        rect[2] = Math.max(rect[2], curCharRect[2] + curCharRect[4]);
                        rect[3] = Math.max(rect[3], curCharRect[3] + curCharRect[5]);
                    }
                }
            }
        }
        return rect;
    }
}
