package com.zalmevel.app.imlib.callback;

/**
 * Progress and result of a file upload.
 */
public abstract class UploadCallback {
    public abstract void onSuccess(String fileId, String url);

    public abstract void onFailed();

    public void onProgress(int progress) {
    }
}
