/*
 * One file entry of the list carried by FileTransferAppendFileJson: a name, a path, a size and a
 * type string.
 */
package com.zalmevel.app.businesskit.fileTransfer.domain;

/**
 * 待传输文件信息
 */
public class FileTransferFileInfo {

    private String fileName;

    private String filePath;

    private long fileSize;

    /**
     * Free text; this class defines and checks no values.
     */
    private String fileType;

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

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
