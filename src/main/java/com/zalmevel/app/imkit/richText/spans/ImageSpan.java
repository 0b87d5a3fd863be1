/*
 * The drawable is built once, at construction. load decodes the file at full size; when decoding
 * fails or no image is given, a light grey 120-pixel square is drawn instead. The file path also
 * serves as the span's source string, and the RTImage and media id are kept for callers.
 */
package com.zalmevel.app.imkit.richText.spans;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.zalmevel.app.imkit.richText.api.RTApi;
import com.zalmevel.app.imkit.richText.image.RTImage;

/**
 * An image in the rich text editor, drawn from its file (scaled down to at most 240px wide), with
 * the server media id it was sent with.
 */
public class ImageSpan extends android.text.style.ImageSpan {

    private static final int MAX_WIDTH = 240;

    private final RTImage image;
    private final String mediaId;

    public ImageSpan(RTImage image, String mediaId) {
        super(load(image), image == null ? "" : image.getFilePath());
        this.image = image;
        this.mediaId = mediaId;
    }

    private static Drawable load(RTImage image) {
        // decodeFile returns null for a missing or undecodable file, which leads to the grey
        // placeholder.
        Bitmap bitmap = image == null ? null : BitmapFactory.decodeFile(image.getFilePath());
        Drawable drawable;
        if (bitmap == null) {
            drawable = new ColorDrawable(0xFFEEEEEE);
            drawable.setBounds(0, 0, MAX_WIDTH / 2, MAX_WIDTH / 2);
            return drawable;
        }
        drawable = RTApi.getContext() != null
                ? new BitmapDrawable(RTApi.getContext().getResources(), bitmap)
                : new BitmapDrawable(bitmap);
        int width = Math.min(bitmap.getWidth(), MAX_WIDTH);
        // Keeps the aspect ratio. Example: a 960x540 bitmap gives width 240 and height 540*240/960
        // = 135, while a bitmap narrower than 240 keeps its size.
        int height = bitmap.getWidth() == 0 ? 0 : bitmap.getHeight() * width / bitmap.getWidth();
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    public RTImage getMedia() {
        return image;
    }

    public String getMediaId() {
        return mediaId;
    }
}
