/*
 * Classifies a file name by looking up its lower-cased extension in one of two fixed sets; only
 * the name is examined, never the file's content.
 */
package com.zalmevel.app.imkit.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells image and video files apart by their extension.
 */
public class MediaFile {

    private static final Set<String> IMAGES = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
    private static final Set<String> VIDEOS = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "mov", "avi", "mkv", "wmv", "flv", "m4v", "webm", "mpeg", "mpg"));

    private MediaFile() {
    }

    static String extension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // Only the text after the last dot counts, so "clip.Final.MP4" gives "mp4". A name without
        // a dot, or null, gives "", which neither set contains.
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isImageFileType(String fileName) {
        return IMAGES.contains(extension(fileName));
    }

    public static boolean isVideoFileType(String fileName) {
        return VIDEOS.contains(extension(fileName));
    }
}
