/*
 * Holds a native font handle and forwards each query about name, charset, type and missing state
 * to the library with that handle.
 */
package com.almetix.ireader.core;

public class KgOfdFont {
    private long fontHandle;

    public KgOfdFont(long fontHandle) {
        this.fontHandle = fontHandle;
    }

    public String getFontName() {
        return getName(fontHandle);
    }
    public native String getName(long handle);

    public String getFontCharset() {
        return getCharset(fontHandle);
    }
    public native String getCharset(long handle);

    public int fontIsMissing() {
        return isMissing(fontHandle);
    }
    public native int isMissing(long handle);

    public String getFontType() {
        return getType(fontHandle);
    }
    public native String getType(long handle);
}
