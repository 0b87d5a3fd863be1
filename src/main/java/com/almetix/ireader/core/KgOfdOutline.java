package com.almetix.ireader.core;

/**
 * Walks the document outline tree through native handles: getChild goes one level down and getNext
 * moves to the next sibling, and each step makes a new wrapper that shares the document handle. A
 * wrapper whose handle is 0 returns null or 0 from every query without calling the library.
 */
public class KgOfdOutline {
    private long outlineHandle;
    private long docHandle;

    public native long down(long handle);

    public native long next(long handle);

    public native int[] getPos(long docHandle,long handle);

    public native long getPageno(long handle);

    public native String getTitle(long handle);

    public KgOfdOutline(long handle, long docHandle) {
        this.outlineHandle = handle;
        this.docHandle = docHandle;
    }

    public KgOfdOutline getChild() {
        KgOfdOutline outline = null;

        if(outlineHandle != 0) {
            long handle = down(outlineHandle);
            if(handle != 0) {
                outline = new KgOfdOutline(handle, docHandle);
            }
        }

        return outline;
    }

    public KgOfdOutline getNext() {
        KgOfdOutline outline = null;

        if(outlineHandle != 0) {
            long handle = next(outlineHandle);
            if(handle != 0) {
                outline = new KgOfdOutline(handle, docHandle);
            }
        }

        return outline;
    }

    public String getOutlineTitle() {
        String title = null;

        if(outlineHandle != 0) {
            title = getTitle(outlineHandle);
        }

        return title;
    }

    public int getPageIndex() {
        int pageno = 0;

        if(outlineHandle != 0) {
            // Converts the library's one-based page number to a zero-based index, so native page 3
            // becomes 2; with no handle the result is 0, the same as the first page.
            pageno = (int)getPageno(outlineHandle) - 1;
        }

        return pageno;
    }

    public int[] getPosition() {
        int[] pos = null;
        if(outlineHandle != 0) {
            // The position query also needs the document handle, which is why every wrapper
            // carries it.
            pos = getPos(docHandle, outlineHandle);
        }

        return pos;
    }
}
