package com.zalmevel.app.network.callback;

import android.text.TextUtils;

import com.zalmevel.app.util.cache.AppCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Saves the reply body as destFileDir/destFileName, reporting inProgress(current, total, percent)
 * while it writes, and hands the file to onResponse. With a tag (a fileId) the file is linked to that id
 * in the cache (KEY_CG_DOWNLOAD_FILE_DATA_PATH/_ID, KEY_DOWNLOAD_FILE_PATH).
 */
public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;
    private final String tag;

    public FileCallBack(String destFileDir, String destFileName) {
        this(destFileDir, destFileName, null);
    }

    public FileCallBack(String destFileDir, String destFileName, String tag) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        return saveFile(response, this);
    }

    /** Writes the body to the destination; progress goes to listener (may be null). */
    public File saveFile(Response response, Callback<?> listener) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        long total = response.body().contentLength();
        long sum = 0;
        byte[] buf = new byte[8192];
        try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                if (listener != null) {
                    com.zalmevel.app.network.request.RequestCall.postProgress(listener, sum, total);
                }
            }
            fos.flush();
        }
        if (!TextUtils.isEmpty(tag)) {
            // the file is found by its id (tag: the fileId) and the id by the file
            AppCacheUtils.put("KEY_CG_DOWNLOAD_FILE_DATA_PATH" + tag, file.getPath());
            AppCacheUtils.put("KEY_CG_DOWNLOAD_FILE_DATA_ID" + file.getPath(), tag);
            AppCacheUtils.put("KEY_DOWNLOAD_FILE_PATH" + tag, file.getPath());
        }
        return file;
    }
}
