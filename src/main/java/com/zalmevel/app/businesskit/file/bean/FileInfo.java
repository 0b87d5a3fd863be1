/*
 * Serializable holder for a local file's name, path, size and a time string. FileUtil reads the
 * name to choose an icon and the path to open the file.
 */
package com.zalmevel.app.businesskit.file.bean;

import java.io.Serializable;

/**
 * 本地文件信息
 */
public class FileInfo implements Serializable {

    private String fileName;

    private String filePath;

    private long fileSize;

    /**
     * Kept as plain text; this class applies no format to it.
     */
    private String time;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
