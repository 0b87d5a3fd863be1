package com.zalmevel.app.businesslib.module.message.client.result;

/**
 * data of an upload reply: fileObj when the file was stored, msg when it was refused.
 */
public class UploadData {
    private UploadFileData fileObj;
    private String msg;

    public UploadFileData getFileObj() {
        return fileObj;
    }

    public void setFileObj(UploadFileData fileObj) {
        this.fileObj = fileObj;
    }

    public String getMsg() {
        return msg;
    }
}
