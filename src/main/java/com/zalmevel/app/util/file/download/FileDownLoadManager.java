/*
 * Collects download settings through a fluent chain. URL, name and target directory go into this
 * manager's own FileDownLoadConfig; method, params, headers and version stay in fields. Each
 * forResult call first makes that config the shared FileDownLoadConfig instance and saves it with
 * CacheAPI. The no-listener form then opens the download page through IOpenFileService, while the
 * listener forms download directly with EmOkHttp into a FileCallBack.
 */
package com.zalmevel.app.util.file.download;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.OkHttpRequestBuilder;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenFileService;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.language.LanguageUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

/**
 * Downloads a file with EmOkHttp: create(activity).openFileDownLoad().downLoadUrl(..).setFileName(..)
 * ... .forResult(listener). forResult() without listener opens the download page for it.
 */
public class FileDownLoadManager {

    private final Activity activity;
    /**
     * Each manager has its own config; the shared instance is whichever config was published by
     * the latest forResult call.
     */
    private final FileDownLoadConfig config = new FileDownLoadConfig();
    private String fileVer;
    private String method = "GET";
    private JSONObject param;
    private JSONObject header;
    private int autoOpen;
    private int unzip;

    private FileDownLoadManager(Activity activity) {
        this.activity = activity;
    }

    public static FileDownLoadManager create(Activity activity) {
        return new FileDownLoadManager(activity);
    }

    public FileDownLoadManager openFileDownLoad() {
        return this;
    }

    public FileDownLoadManager downLoadUrl(String url) {
        config.downLoadUrl = url;
        return this;
    }

    public FileDownLoadManager setFileName(String fileName) {
        config.fileName = fileName;
        return this;
    }

    public FileDownLoadManager setFileVer(String fileVer) {
        this.fileVer = fileVer;
        return this;
    }

    public FileDownLoadManager setMethod(String method) {
        // Null or empty keeps the current method, which is GET by default.
        if (!TextUtils.isEmpty(method)) {
            this.method = method;
        }
        return this;
    }

    public FileDownLoadManager setDownloadParam(JSONObject param) {
        this.param = param;
        return this;
    }

    public FileDownLoadManager setDownloadHeader(JSONObject header) {
        this.header = header;
        return this;
    }

    public FileDownLoadManager setAutoOpen(int autoOpen) {
        this.autoOpen = autoOpen;
        return this;
    }

    public FileDownLoadManager setUnzip(int unzip) {
        this.unzip = unzip;
        return this;
    }

    public FileDownLoadManager saveFileDirPath(String dirPath) {
        config.dirPath = dirPath;
        return this;
    }

    public FileDownLoadManager setInLocalLoadedFiles(boolean inLoaded, String loadedId) {
        config.isInLoadedFiles = inLoaded;
        config.loadedId = loadedId;
        return this;
    }

    public FileDownLoadConfig getConfig() {
        return config;
    }

    /** Opens the download page (IOpenFileService.openFileDownLoad), which downloads the file this config names. */
    public void forResult() {
        FileDownLoadConfig.setInstance(config);
        CacheAPI.save(config);
        IOpenFileService service = EmobileServiceLoader.load(IOpenFileService.class);
        // Without a loaded IOpenFileService or an activity nothing opens, but the config has
        // already been published and cached.
        if (service != null && activity != null) {
            service.openFileDownLoad(activity);
        }
    }

    public void forResultWithCustom(FileDownloadlistener listener, boolean showProgress) {
        forResult(listener, showProgress);
    }

    public void forResult(final FileDownloadlistener listener) {
        forResult(listener, false);
    }

    /** Downloads; with showProgress a progress dialog stays up until the download ends. */
    public void forResult(final FileDownloadlistener listener, boolean showProgress) {
        // The dialog needs an activity to host it, so without one no dialog appears even when
        // showProgress is true.
        final ProgressDialogManager progressDialog = showProgress && activity != null ? new ProgressDialogManager(activity) : null;
        if (progressDialog != null) {
            progressDialog.showProgressDialog(LanguageUtil.getTextFromId("57057", "正在加载..."));
        }
        FileDownLoadConfig.setInstance(config);
        CacheAPI.save(config);
        // Only "POST", in any letter case, selects a POST; any other value, such as "PUT", sends a
        // GET.
        OkHttpRequestBuilder<?> builder = "POST".equalsIgnoreCase(method) ? EmOkHttp.post() : EmOkHttp.get();
        builder.url(config.downLoadUrl);
        if (param != null) {
            for (Iterator<String> it = param.keys(); it.hasNext(); ) {
                String k = it.next();
                // optString gives each value's string form, so numbers and booleans are sent as
                // text.
                builder.addParams(k, param.optString(k));
            }
        }
        if (header != null) {
            for (Iterator<String> it = header.keys(); it.hasNext(); ) {
                String k = it.next();
                builder.addHeader(k, header.optString(k));
            }
        }
        if (!TextUtils.isEmpty(fileVer)) {
            // fileVer is added only when set, after the caller's params.
            builder.addParams("fileVer", fileVer);
        }
        // Files for the loaded list go under webdownload/loaded/ plus loadedId; all others go to
        // dirPath, or to the public download path when dirPath is empty.
        String dir = config.isInLoadedFiles ? config.getLoadedTempDirPath() : config.getDirPath();
        // A download with no name gets a numeric name from the current time in milliseconds.
        String name = TextUtils.isEmpty(config.fileName) ? String.valueOf(System.currentTimeMillis()) : config.fileName;
        builder.build().enqueue(new FileCallBack(dir, name) {
            @Override
            public void inProgress(long current, long total, int percent) {
                // Only current and total reach the listener; percent is dropped.
                if (listener != null) {
                    listener.progress(current, total);
                }
            }

            @Override
            public void onResponse(File response, int id) {
                // The dialog is dismissed on both success and error, so it does not stay up after
                // either outcome.
                if (progressDialog != null) {
                    progressDialog.dismissProgressDialog();
                }
                if (listener != null) {
                    // A null listener is allowed: the file is still saved, and only the callbacks
                    // are skipped.
                    listener.completed(response.getAbsolutePath());
                }
            }

            @Override
            public void onError(NetException e) {
                if (progressDialog != null) {
                    progressDialog.dismissProgressDialog();
                }
                if (listener != null) {
                    listener.error(e);
                }
            }
        });
    }
}
