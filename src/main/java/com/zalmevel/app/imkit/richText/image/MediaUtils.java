package com.zalmevel.app.imkit.richText.image;

/**
 * Makes editor media from files.
 */
public class MediaUtils {

    private MediaUtils() {
    }

    public static RTImage createImage(String path) {
        return new RTImage(path);
    }
}
