package com.zalmevel.app.businesskit.handwrite.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.log.AppLog;

import java.io.File;
import java.io.FileOutputStream;

/** Captures what the current screen (the web page) shows, as the picture the annotation screen draws on. */
public class ScreenShot {

    private static final String SHOT_NAME = "screen_shot.png";

    /** The app's own folder on the device storage (falls back to internal storage). */
    public static String getDeviceRootPath() {
        File root = UtilContext.getApp().getExternalFilesDir(null);
        if (root == null) {
            root = UtilContext.getApp().getFilesDir();
        }
        return root.getAbsolutePath();
    }

    /** Where the last capture is kept. */
    public static String getScreenShotPath() {
        return getDeviceRootPath() + File.separator + SHOT_NAME;
    }

    /** Saves the activity's window content as PNG to savePath (the default capture path when null). */
    public static void saveWebviewContent(Activity activity, String savePath) {
        if (activity == null) {
            return;
        }
        View view = activity.getWindow().getDecorView();
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(savePath == null ? getScreenShotPath() : savePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            AppLog.e("ScreenShot", "save: " + e.getMessage());
        }
    }
}
