package com.zalmevel.app.imagepreview.tool.image;

/** Image type helpers. */
public class ImageUtil {

    /** The file type from a MIME type, e.g. "image/png" gives "png"; "jpeg" maps to "jpg"; else "". */
    public static String getImageTypeWithMime(String mime) {
        if (mime == null) return "";
        String type = mime.toLowerCase(java.util.Locale.ROOT);
        int slash = type.indexOf('/');
        if (slash >= 0) type = type.substring(slash + 1);
        int semicolon = type.indexOf(';');
        if (semicolon >= 0) type = type.substring(0, semicolon);
        type = type.trim();
        if ("jpeg".equals(type) || "pjpeg".equals(type)) return "jpg";
        return type;
    }
}
