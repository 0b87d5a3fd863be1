/*
 * Writes the app's log files through Utils.writeLog and packs the log directory into one zip.
 * getZipFilePath does the packing on a new thread and reports the zip's path, an empty string when
 * there are no logs, or the error message. The result goes to the callback on the activity's UI
 * thread, or on the worker thread when activity is null.
 */
package com.zalmevel.app.util.utils;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The app's own log files (files/log) and their packing into one zip for upload or sharing. */
public class EmLogFileUtils {

    /** Outcome of a log operation. */
    public interface CommonRequestCallback<S, F> {
        void onSuccess(S result);

        void onFail(F error);
    }

    public static void writeEtIdLog(String msg) {
        // Each writer passes Utils.writeLog a file name and a tag.
        Utils.writeLog("etid.log", "etid", msg);
    }

    public static void writeLoginDataErrorLog(String msg) {
        Utils.writeLog("login_error.log", "login", msg);
    }

    public static void writeTaskLog(String msg) {
        Utils.writeLog("task.log", "task", msg);
    }

    /** Zips the log directory on a background thread; the zip's path (or "" if none) goes to callback. */
    public static void getZipFilePath(final Activity activity, boolean includeAll,
                                      final CommonRequestCallback<String, String> callback) {
        new Thread(() -> {
            try {
                File dir = Utils.logDir();
                // Existing zips are skipped so archives are not packed into the new one; listFiles
                // returns null when the directory cannot be listed.
                File[] logs = dir.listFiles((d, name) -> !name.endsWith(".zip"));
                if (logs == null || logs.length == 0) {
                    // No logs is reported as success with an empty path, not as a failure.
                    post(activity, () -> callback.onSuccess(""));
                    return;
                }
                // The timestamp in the name gives each run its own archive next to the logs.
                File zip = new File(dir, "logs_" + System.currentTimeMillis() + ".zip");
                byte[] buf = new byte[8192];
                // The zip is complete only once this stream is closed at the end of the block,
                // which happens before the path is reported.
                try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                    for (File f : logs) {
                        out.putNextEntry(new ZipEntry(f.getName()));
                        try (InputStream in = new FileInputStream(f)) {
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                out.write(buf, 0, n);
                            }
                        }
                        out.closeEntry();
                    }
                }
                post(activity, () -> callback.onSuccess(zip.getAbsolutePath()));
            } catch (Exception e) {
                // String.valueOf turns a null message into "null", so onFail gets a non-null text.
                post(activity, () -> callback.onFail(String.valueOf(e.getMessage())));
            }
        }).start();
    }

    /**
     * Without an activity the callback runs on the calling thread, here the worker thread.
     */
    private static void post(Activity activity, Runnable r) {
        if (activity != null) {
            activity.runOnUiThread(r);
        } else {
            r.run();
        }
    }
}
