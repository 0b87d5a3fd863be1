/*
 * Fetches one file by id over HTTP on an io thread and streams the body into a file named after
 * that id. It then reports the local path, or the error, back on the main thread.
 * downloadAndCallBack is the entry point and download does the blocking work. One lazily built
 * instance shares a single OkHttpClient across all downloads.
 */
package com.zalmevel.app.schedulelib.manager;

import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.download.FileDownloadlistener;
import com.zalmevel.app.util.log.AppLog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an attachment by its file id (NewAPIConst.HOST + fileDownloadApi) into the cooperate
 * attachment directory, then hands the local path, or the failure, to the listener on the main thread.
 */
public class CooperateDownloadManager {
    private static final String TAG = "COOP_SDK";

    /**
     * One client is shared by every download, so OkHttp can reuse its connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * The holder class loads on the first getInstance call, so the instance is built once, lazily,
     * without locking.
     */
    private static class SingletonHolder {
        private static final CooperateDownloadManager INSTANCE = new CooperateDownloadManager();
    }

    public static CooperateDownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CooperateDownloadManager() {
    }

    public void downloadAndCallBack(String fileId, FileDownloadlistener listener) {
        // Nothing runs until the subscribe below, and each call starts one independent download.
        Single.fromCallable(() -> download(fileId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    // A null listener is allowed; the path is then simply dropped.
                    if (listener != null) {
                        listener.completed(path);
                    }
                }, e -> {
                    // Every failure ends here: a non-2xx reply, a missing body, a network error,
                    // or an error writing the file.
                    AppLog.d(TAG, e);
                    if (listener != null) {
                        listener.error(e);
                    }
                });
    }

    private String download(String fileId) throws Exception {
        // The id is placed into fileDownloadApi by String.format, so that constant must have a
        // format slot for it.
        String url = NewAPIConst.HOST + String.format(NewAPIConst.fileDownloadApi, fileId);
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            // The thrown message carries the HTTP code, which reaches the listener's error
            // callback.
            if (!response.isSuccessful() || response.body() == null) {
                throw new Exception("download failed: " + response.code());
            }
            File dir = new File(AppFileUtils.getCooperateAttachmentDirPath());
            // The result of mkdirs is ignored. If the directory cannot be made, opening the
            // FileOutputStream fails instead.
            dir.mkdirs();
            // Named by the id alone, so downloading the same id again overwrites the earlier file.
            File file = new File(dir, fileId);
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                // Copies in 8 KB chunks, so the whole body is never held in memory at once.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // Returned only after both streams are closed, so the file is complete by the time the
            // listener sees the path.
            return file.getPath();
        }
    }
}
