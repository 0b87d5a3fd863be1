/*
 * Carries an uploaded file's details as plain properties with getters and setters. Nothing is
 * checked or derived here, so until a setter runs the numbers read 0 and the strings read null.
 * Width and height are int, while duration is a long.
 */
package com.zalmevel.app.businesskit.module.message.model;

/**
 * An uploaded file as the chat uses it: the stored file id and its media facts, or msg when the
 * server refused the file.
 */
public class UploadFileInfo {
    /**
     * Nothing here keeps fileId and msg apart: both, either or neither may be set, so a reader has
     * to check which one it got.
     */
    private String fileId;
    private int width;
    private int height;
    private long duration;
    private String extension;
    private String docType;
    private String msg;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
