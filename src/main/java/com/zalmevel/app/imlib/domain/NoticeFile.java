package com.zalmevel.app.imlib.domain;

public class NoticeFile {
    private String fileId;
    private Object fileLength;
    private String fileName;
    private String fileType;
    private int h;
    private int w;
    private String weaOaId;
    public NoticeFile() {
    }
    public String getFileId() {
        return fileId;
    }
    public Object getFileLength() {
        return fileLength;
    }
    public String getFileName() {
        return fileName;
    }
    public String getFileType() {
        return fileType;
    }
    public int getH() {
        return h;
    }
    public int getW() {
        return w;
    }
    public String getWeaOaId() {
        return weaOaId;
    }
    public void setFileId(String a0) {
        this.fileId = a0;
    }
    public void setFileLength(long a0) {
        this.fileLength = a0;
    }
    public void setFileName(String a0) {
        this.fileName = a0;
    }
    public void setFileType(String a0) {
        this.fileType = a0;
    }
    public void setH(int a0) {
        this.h = a0;
    }
    public void setW(int a0) {
        this.w = a0;
    }
    public void setWeaOaId(String a0) {
        this.weaOaId = a0;
    }
}
