package com.zalmevel.app.imkit.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zalmevel.app.imkit.model.ImageItem;

/**
 * Reads photos from the media store.
 */
public class PhotoLoader {

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.SIZE
    };

    private final ContentResolver resolver;

    public PhotoLoader(Context context) {
        this.resolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * The most recently added photo (addTime in seconds), or null when there is none or the
     * store cannot be read (for example without the read permission).
     */
    public ImageItem getLatestPhoto() {
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.Images.Media.SIZE + ">?", new String[]{"0"},
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            ImageItem item = new ImageItem();
            item.path = cursor.getString(0);
            item.name = cursor.getString(1);
            item.addTime = cursor.getLong(2);
            item.size = cursor.getLong(3);
            item.image = true;
            return item;
        } catch (Exception e) {
            return null;
        }
    }
}
