/*
 * Places each app directory under the external files directory, or under the internal files
 * directory when external storage is unavailable, and creates it on each lookup. The remaining
 * helpers work on single files: their names, types, content and sharing.
 */
package com.zalmevel.app.util.file;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.zalmevel.app.util.UtilContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The app's file locations and small file helpers. */
public class AppFileUtils {

    private static String root() {
        File dir = UtilContext.getApp().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available.
        if (dir == null) {
            dir = UtilContext.getApp().getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    private static String dir(String name) {
        File d = new File(root(), name);
        // mkdirs runs on every lookup, so a directory removed meanwhile is recreated.
        d.mkdirs();
        return d.getAbsolutePath();
    }

    /** The file at path, creating its parent directories (the file itself is not created). */
    public static File createFileOrNoDir(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    public static String getApkSilentDownloadPath() {
        return dir("apk");
    }

    public static String getConsoleLogDir() {
        return dir("log");
    }

    public static String getCooperateAttachmentDirPath() {
        return dir("cooperate");
    }

    public static String getUniqueKeyFilePath() {
        return dir("key");
    }

    public static String getWebDownloadFilePath() {
        return dir("webdownload");
    }

    /** Directory of a meeting topic's files (fileId may be empty for the topic root). */
    public static String getTopicFilePath(String fileId) {
        String base = dir("topic");
        // Only the topic directory is created; the fileId subdirectory is named but not made.
        return TextUtils.isEmpty(fileId) ? base : base + File.separator + fileId;
    }

    /** Extension of file without the dot, lower case ("" if none). */
    public static String getSuffix(File file) {
        String name = file == null ? "" : file.getName();
        int dot = name.lastIndexOf('.');
        // Uses the last dot: "Report.PDF" gives "pdf", "a.tar.gz" gives "gz", and a name with no
        // dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public static String getMimeType(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getSuffix(file));
        return type == null ? "*/*" : type;
    }

    public static String fileToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Reads the whole file into memory; a missing or unreadable file gives "".
        try (InputStream in = new FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /** Offers file to other apps through the system share sheet. */
    public static void shareFile(File file, Activity activity) {
        if (file == null || activity == null || !file.exists()) {
            return;
        }
        Uri uri = FileProviderUtils.getUriForFile(activity, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(file));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, file.getName()));
    }
}
