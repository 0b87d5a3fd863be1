/*
 * Maps files, paths and addresses to MIME type strings and gives the selector's media kinds as
 * fixed ints (0 to 3). The public lookups all end in fromExtension, which asks the platform's
 * MimeTypeMap first, then a short built-in table, then a fallback each caller picks: "image/jpeg"
 * for pictures and unknown files, "video/mp4" for videos. getMimeType first asks the content
 * resolver, and only for "content" addresses. No state is kept, and the methods can be called in
 * any order.
 */
package com.zalmevel.app.businesskit.picture.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Media kinds of the picture selector (0 all, 1 image, 2 video, 3 audio) and MIME types of captured
 * files.
 */
public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }

    /** MIME type of the file from its extension, "image/jpeg" when unknown. */
    public static String fileToType(File file) {
        // A null file gets the picture default without reaching fromExtension.
        return file == null ? "image/jpeg" : fromExtension(file.getName(), "image/jpeg");
    }

    public static String getImageMimeType(String path) {
        return fromExtension(path, "image/jpeg");
    }

    public static String getVideoMimeType(String path) {
        return fromExtension(path, "video/mp4");
    }

    /** The resolver's type for a content address, else the type of the address's extension. */
    public static String getMimeType(Context context, Uri uri) {
        String type = null;
        // Only "content" addresses are asked of the resolver; file addresses and null skip
        // straight to the extension lookup.
        if (uri != null && "content".equals(uri.getScheme())) {
            type = context.getContentResolver().getType(uri);
        }
        // An empty or null resolver answer also falls back, so the method returns "image/jpeg" at
        // worst, never null.
        if (TextUtils.isEmpty(type)) {
            type = fromExtension(uri == null ? null : uri.getPath(), "image/jpeg");
        }
        return type;
    }

    private static String fromExtension(String path, String fallback) {
        // The last dot anywhere in the path is used, so "/a.b/photo" gives the extension
        // "b/photo", which no table knows, and the fallback is returned.
        if (path == null || path.lastIndexOf('.') < 0) {
            return fallback;
        }
        // Lower-casing with Locale.ROOT makes "IMG_1.JPG" look up "jpg" the same under any device
        // language.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // The switch is reached only when the platform map has no entry for the extension.
        if (type == null) {
            switch (ext) {
                case "jpg": case "jpeg": return "image/jpeg";
                case "png": return "image/png";
                case "gif": return "image/gif";
                case "webp": return "image/webp";
                case "mp4": return "video/mp4";
                case "3gp": return "video/3gpp";
                case "mp3": return "audio/mpeg";
                case "amr": return "audio/amr";
                case "m4a": return "audio/mp4";
                default: return fallback;
            }
        }
        return type;
    }
}
