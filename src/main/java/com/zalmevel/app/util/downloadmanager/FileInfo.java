/*
 * Carries one download's URL, file path, total size, bytes written so far and a status code set to
 * one of the four STATUS constants. Only code in this package can change the last three, through
 * package-private setters.
 */
package com.zalmevel.app.util.downloadmanager;

import java.io.Serializable;

/** State of a DownloadHelper download, sent with each progress broadcast. */
public class FileInfo implements Serializable {

    public static final int STATUS_LOADING = 44;
    public static final int STATUS_PAUSE = 45;
    public static final int STATUS_COMPLETE = 46;
    public static final int STATUS_FAIL = 47;

    private final String url;
    private final String filePath;
    /**
     * Total bytes expected, or -1 while the server has given no length.
     */
    private long size;
    /**
     * Bytes in the file at the last report, counted from its start, so bytes from earlier runs are
     * included.
     */
    private long downloadLocation;
    private int downloadStatus;

    public FileInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        return size;
    }

    void setSize(long size) {
        this.size = size;
    }

    public long getDownloadLocation() {
        return downloadLocation;
    }

    void setDownloadLocation(long downloadLocation) {
        this.downloadLocation = downloadLocation;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
