/*
 * Wraps a native destination handle and reads the target type, page index, zoom and page rectangle
 * through native calls that each take the stored handle.
 */
package com.sydanor.pdf.core;

public final class SPDestination {

    private static final String TAG = "SPDestination";

    public static float DEST_USE_DEFAULT = -999999;

    private long handle;

    public SPDestination(long handle) {
        this.handle = handle;
    }

    public int getType() {
        return nativeDestGetType(handle);
    }

    public int getGotoPageIndex() {
        return nativeDestGotoPage(handle);
    }

    public float getGotoPageZoom() {
        return nativeDestGotoPageZoom(handle);
    }

    public SPRect getGotoPageRect() {
        // The native call fills this four-slot array in place and its return value is not read.
        // Slots 0 to 3 become the SPRect constructor arguments in that order.
        float[] coords = new float[4];
        nativeDestGotoPageRect(handle, coords);
        SPRect rect = new SPRect(coords[0], coords[1], coords[2], coords[3]);
        return rect;
    }

    public enum ActionType {
        NONE, GOTO, URI, LAUNCH, NAMED, GOTOR
    }

    public native long nativeDestGotoPageRect(long dest, float[] coords);

    public native int nativeDestGotoPage(long dest);

    public native float nativeDestGotoPageZoom(long dest);

    public native int nativeDestGetType(long dest);
}
