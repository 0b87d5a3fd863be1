/*
 * Serializable holder for file settings: nine private fields, each read and written directly
 * through its getter and setter with no validation. The int flags start at 1, except previewFile,
 * which is 0, and gimg, which defaults to 0. The two String fields start as null.
 */
package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;

public class FileInfo implements Serializable {
    /**
     * Must stay unchanged for previously serialized FileInfo objects to deserialize. A different
     * value makes Java serialization reject the old stream.
     */
    private static final long serialVersionUID = 233117684713470178L;

    private int sendImage = 1;
    private int sendFile = 1;
    /**
     * sendSizeLimit starts at 2000. No unit or bound is applied here, so any int, including 0 or a
     * negative, is stored as given.
     */
    private int sendSizeLimit = 2000;
    private int downloadImage = 1;
    private int downloadFile = 1;
    /**
     * downloadTypeLimit and previewTypeLimit are kept as raw strings, with no parsing here. Each
     * is null until its setter runs.
     */
    private String downloadTypeLimit;
    private int previewFile = 0;
    private String previewTypeLimit;
    private int gimg;

    public int getSendImage() {
        return sendImage;
    }

    public void setSendImage(int sendImage) {
        this.sendImage = sendImage;
    }

    public int getSendFile() {
        return sendFile;
    }

    public void setSendFile(int sendFile) {
        this.sendFile = sendFile;
    }

    public int getSendSizeLimit() {
        return sendSizeLimit;
    }

    public void setSendSizeLimit(int sendSizeLimit) {
        this.sendSizeLimit = sendSizeLimit;
    }

    public int getDownloadImage() {
        return downloadImage;
    }

    public void setDownloadImage(int downloadImage) {
        this.downloadImage = downloadImage;
    }

    public int getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(int downloadFile) {
        this.downloadFile = downloadFile;
    }

    public String getDownloadTypeLimit() {
        return downloadTypeLimit;
    }

    public void setDownloadTypeLimit(String downloadTypeLimit) {
        this.downloadTypeLimit = downloadTypeLimit;
    }

    public int getPreviewFile() {
        return previewFile;
    }

    public void setPreviewFile(int previewFile) {
        this.previewFile = previewFile;
    }

    public String getPreviewTypeLimit() {
        return previewTypeLimit;
    }

    public void setPreviewTypeLimit(String previewTypeLimit) {
        this.previewTypeLimit = previewTypeLimit;
    }

    public int getGimg() {
        return gimg;
    }

    public void setGimg(int gimg) {
        this.gimg = gimg;
    }
}
