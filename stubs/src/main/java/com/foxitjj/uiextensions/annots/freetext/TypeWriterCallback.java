// Stand-in for the Foxit UI extensions' typewriter callback (com.foxitjj.uiextensions.annots.freetext.TypeWriterCallback).
package com.foxitjj.uiextensions.annots.freetext;

import android.graphics.Bitmap;

/** Told when typewriter text changes, with its rendered image. */
public interface TypeWriterCallback {
    void onTextChanged(String path, boolean hasStroke, Bitmap bitmap);
}
