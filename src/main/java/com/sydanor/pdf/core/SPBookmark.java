/*
 * Wraps a native outline-entry handle so the bookmark tree can be walked from Java: getChild steps
 * down to the first nested entry and getNext steps across to the following sibling. Each accessor
 * passes the stored handle to a native call, and getDest hands the result to SPDestination.
 */
package com.sydanor.pdf.core;

public final class SPBookmark {

    private static final String TAG = "SPBookmark";

    private long handle;

    public SPBookmark(long handle) {
        this.handle = handle;
    }

    public String getTitle() {
        return nativeBookmarkGetTitle(handle);
    }

    public SPBookmark getChild() {
        long childHandle = nativeBookmarkGetChild(handle);
        // A zero handle from native code means there is no child, so null marks the end of the
        // downward walk.
        if (childHandle != 0) {
            return new SPBookmark(childHandle);
        }
        return null;
    }

    public SPBookmark getNext() {
        long nextHandle = nativeBookmarkGetNext(handle);
        if (nextHandle != 0) {
            return new SPBookmark(nextHandle);
        }
        return null;
    }

    public SPDestination getDest() {
        long destHandle = nativeBookmarkGetDest(handle);
        if (destHandle != 0) {
            return new SPDestination(destHandle);
        }
        return null;
    }

    public native long nativeBookmarkGetChild(long bookmark);

    public native long nativeBookmarkGetDest(long bookmark);

    public native long nativeBookmarkGetNext(long bookmark);

    public native String nativeBookmarkGetTitle(long bookmark);
}
