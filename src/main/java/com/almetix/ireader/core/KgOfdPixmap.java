package com.almetix.ireader.core;

import java.nio.ByteBuffer;

/**
 * Wraps a native pixmap handle from a page render and gives access to its size, depth and pixel
 * data. Callers read the size and samples and then release the pixmap with freePixmap, passing the
 * document handle; destroy is a second release path that also clears the handle.
 */
public class KgOfdPixmap {

    private long pixmapHandle;

    public KgOfdPixmap(long handle) {
        pixmapHandle = handle;
    }

    /**
     * This native method takes a handle and is an overload, not Object.finalize(), so the garbage
     * collector does not call it.
     */
    public native void finalize(long pixmap);

    public native long free(long doc, long pix);

    public native long getDepth(long pix);

    public native long getHeight(long pix);

    public native int[] getPixels(long pix);

    public native ByteBuffer getSamples(long pix);

    public native long getWidth(long pix);

    public void destroy() {
        finalize(pixmapHandle);
        pixmapHandle = 0;
    }

    public void freePixmap(long handle) {
        // Release goes through the document that produced the pixmap; the handle field is left as
        // it is, so the wrapper should not be used afterwards.
        long ret = free(handle, pixmapHandle);
        System.out.println("====pixmap free result: " + ret);
    }

    public ByteBuffer getPixByteData() {
        return getSamples(pixmapHandle);
    }

    public long getPixDepth() {
        return getDepth(pixmapHandle);
    }

    public long getPixHeight() {
        return getHeight(pixmapHandle);
    }

    public int[] getPixPixels() {
        return getPixels(pixmapHandle);
    }

    public long getPixWidth() {
        return getWidth(pixmapHandle);
    }

    public long getPointer() {
        return pixmapHandle;
    }

}
