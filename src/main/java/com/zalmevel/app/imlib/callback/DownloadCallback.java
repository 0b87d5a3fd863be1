package com.zalmevel.app.imlib.callback;

/**
 * 文件下载回调
 */
public class DownloadCallback {
    /**
     * 下载进度
     */
    public void onProgress(int percent) {

    }

    /**
     * 下载完成
     */
    public void onSuccess(String filePath) {

    }

    /**
     * 下载失败
     */
    public void onFailed() {

    }

}
