/*
 * Plain bean for one file attached to a notice: id, name, type, pixel size h and w, and a length.
 * NoticeModel carries a list of these through its Gson JSON.
 */
package com.zalmevel.app.imlib.domain;

public class NoticeFile {
    private String fileId;
    /**
     * Declared as Object while setFileLength takes a long, so it holds a boxed Long after the
     * setter and is null before it.
     */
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
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
    public void setH(int h) {
        this.h = h;
    }
    public void setW(int w) {
        this.w = w;
    }
    public void setWeaOaId(String weaOaId) {
        this.weaOaId = weaOaId;
    }
}
