/*
 * Every download runs on one background thread, so requests are served one at a time in the order
 * given. Each result is posted back to the main thread, where the public entry points decide what
 * to do with it: save and toast, save silently, or hand the file to a caller. All saves go through
 * one private copy routine that builds the target name, writes the file and asks the media scanner
 * to index it. The saveFile overloads and the local-copy method reach that routine without
 * downloading anything.
 */
package com.zalmevel.app.imagepreview.tool.image;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.tool.ui.ToastUtil;
import com.zalmevel.teams.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves preview images: downloads a URL through Glide (its disk cache first) and copies the file
 * into the pictures folder on external storage, then has the media scanner index it.
 */
public class DownloadPictureUtil {
    private static final String TAG = "DownloadPictureUtil";
    public static final String suffix_gif = "gif";

    /**
     * One worker thread, so a slow download holds back every one queued after it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Results are posted here so that toasts and caller code run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Told on the main thread with the downloaded file. */
    public abstract static class DownloadCallBack {
        public abstract void onAction(File file);
    }

    public static void downloadPicture(Context context, String url) {
        downloadPicture(context, url, null);
    }

    /** Downloads and saves the image, then toasts the result. suffix forces the file type (e.g. gif). */
    public static void downloadPicture(Context context, String url, String suffix) {
        download(context, url, file -> {
            // The name is the last path segment of the URL, and suffix is added as its extension
            // when missing. A failed download and a failed copy give the same failure toast.
            boolean ok = file != null && save(context, nameOf(url), suffix, ImagePreview.getInstance().getFolderName(), file, true) != null;
            ToastUtil.getInstance()._short(context, context.getString(ok ? R.string.image_preview_saved : R.string.image_preview_save_failed));
        });
    }

    public static void downloadPictureNoToast(Context context, String url, String suffix) {
        download(context, url, file -> {
            // A failure here leaves no trace but the log.
            if (file != null) save(context, nameOf(url), suffix, ImagePreview.getInstance().getFolderName(), file, true);
        });
    }

    /** Downloads the image and hands the file to the callback (for the image editor). */
    public static void downloadPictureNoToastForEdit(Context context, String url, String suffix, DownloadCallBack callBack) {
        download(context, url, file -> {
            // On failure the callback is skipped, so the caller hears nothing.
            if (file != null && callBack != null) callBack.onAction(file);
        });
    }

    /** Copies a local picture to the pictures folder; a watermark text is not drawn by this copy. */
    public static void saveLocalPic2LocalWithWatermark(Context context, String path, String watermark) {
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        // The copy keeps the source file's own name with no extension added. A missing file toasts
        // failure without trying to copy.
        boolean ok = file.exists() && save(context, file.getName(), null, ImagePreview.getInstance().getFolderName(), file, false) != null;
        ToastUtil.getInstance()._short(context, context.getString(ok ? R.string.image_preview_saved : R.string.image_preview_save_failed));
    }

    public static void saveFile(Context context, String fileName, String type, String folderName, File file) {
        // isShowFileType defaults to true here.
        saveFile(context, fileName, type, folderName, file, true);
    }

    public static void saveFile(Context context, String fileName, String type, String folderName, File file, boolean isShowFileType) {
        saveFile(context, fileName, type, folderName, file, isShowFileType, null);
    }

    /**
     * Copies file to folderName/fileName under the external pictures root and toasts the result.
     * With isShowFileType the type is appended as the extension when the name lacks it.
     */
    public static void saveFile(Context context, String fileName, String type, String folderName, File file,
                                boolean isShowFileType, String from) {
        File saved = save(context, fileName, type, folderName, file, isShowFileType);
        // from only labels this log line.
        Log.d(TAG, "saveFile from=" + from + " -> " + saved);
        ToastUtil.getInstance()._short(context, context.getString(saved != null ? R.string.image_preview_saved : R.string.image_preview_save_failed));
    }

    private interface FileCallback {
        void onFile(File file);
    }

    private static void download(Context context, String url, FileCallback callback) {
        // A null context or an empty URL returns at once, and the callback never runs.
        if (context == null || TextUtils.isEmpty(url)) return;
        // Only the application context is kept, so the background task holds no activity.
        Context app = context.getApplicationContext();
        EXECUTOR.execute(() -> {
            File file;
            try {
                // Blocks the worker thread until Glide has the file, taken from its disk cache
                // when present.
                file = Glide.with(app).downloadOnly().load(url).submit().get();
            } catch (Exception e) {
                Log.e(TAG, "download failed: " + url, e);
                file = null;
            }
            // Copied into an effectively final local so the posted lambda can capture it.
            File result = file;
            MAIN.post(() -> callback.onFile(result));
        });
    }

    private static String nameOf(String url) {
        // Drops the query and keeps the last path segment, e.g. "/a/pic.png?w=1" gives "pic.png".
        // A URL ending in '/' leaves an empty name, which becomes the current time in
        // milliseconds.
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        name = name.substring(name.lastIndexOf('/') + 1);
        return TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name;
    }

    private static File save(Context context, String fileName, String type, String folderName, File source, boolean withType) {
        // The app's own pictures folder on external storage; when that is unavailable, a Pictures
        // folder under internal files is used instead.
        File root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (root == null) root = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        File dir = TextUtils.isEmpty(folderName) ? root : new File(root, folderName);
        // Returns null when the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) return null;
        String name = TextUtils.isEmpty(fileName) ? String.valueOf(System.currentTimeMillis()) : fileName;
        // The check ignores case: "pic" with type "gif" becomes "pic.gif", while "PIC.GIF" stays
        // as it is.
        if (withType && !TextUtils.isEmpty(type) && !name.toLowerCase().endsWith("." + type.toLowerCase())) {
            name = name + "." + type;
        }
        File target = new File(dir, name);
        // Opening a file for writing onto itself would truncate it, so in that case it is only
        // rescanned.
        if (target.getAbsoluteFile().equals(source.getAbsoluteFile())) {
            MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null, null);
            return target;
        }
        // An existing file of the same name is overwritten; any IO failure returns null.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (IOException e) {
            Log.e(TAG, "save failed", e);
            return null;
        }
        // Lets the media scanner index the new file so galleries can list it.
        MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null, null);
        return target;
    }
}
