// Stand-in for CameraKit (com.wonderkiln.camerakit), which no registry serves.
package com.wonderkiln.camerakit;

/** A width and height in pixels. */
public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
