/*
 * Gives the picture picker its two folders, one for compressed copies and one for camera shots.
 * Both getters go through dir, which resolves a subfolder of the app's external files folder,
 * creates it if needed and returns its absolute path.
 */
package com.zalmevel.app.businesskit.util;

import android.content.Context;

import com.zalmevel.app.util.UtilContext;

import java.io.File;

/** Folders of the pictures the picture picker makes: compressed copies and camera shots. */
public class EtFileUtils {

    public static String getPictureCompressPath() {
        return dir("picture/compress");
    }

    public static String getPictureCarmerPath() {
        return dir("picture/camera");
    }

    private static String dir(String name) {
        Context context = UtilContext.getApp();
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files folder is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }
}
