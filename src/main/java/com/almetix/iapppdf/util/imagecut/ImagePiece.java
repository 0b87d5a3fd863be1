/*
 * Holds one tile produced by the image splitter: its row-major position in the grid, the cut
 * bitmap, and the name and full path of the file it was saved to.
 */
package com.almetix.iapppdf.util.imagecut;

import android.graphics.Bitmap;

public class ImagePiece {
    /**
     * Row-major grid position, counted from zero; stays 0 until a setter assigns it.
     */
    private int index = 0;
    private Bitmap bitmap = null;
    private String fileName;
    private String filePath;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getIndex() {
        return index;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
