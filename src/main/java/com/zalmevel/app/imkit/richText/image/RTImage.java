package com.zalmevel.app.imkit.richText.image;

import android.content.Context;

import com.zalmevel.app.imkit.richText.api.RTApi;

import java.io.File;

/**
 * An image placed in the rich text editor, by its file path.
 */
public class RTImage {

    private final String filePath;

    public RTImage(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Drops an image the editor added but that was not kept: the file is deleted only when it is
     * an editor copy in the app's cache, never a file of the user.
     */
    public void remove() {
        Context context = RTApi.getContext();
        if (context == null || filePath == null) {
            return;
        }
        File file = new File(filePath);
        String cache = context.getCacheDir().getAbsolutePath();
        if (file.getAbsolutePath().startsWith(cache + File.separator)) {
            file.delete();
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RTImage && filePath != null && filePath.equals(((RTImage) o).filePath);
    }

    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }
}
