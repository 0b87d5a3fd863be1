package com.zalmevel.app.businesslib.module.message.client.result;

/**
 * Reply of the file upload (and of a chunked upload's last chunk): data.fileObj is the stored
 * file.
 */
public class UploadResult extends MessageBaseResult {
    private UploadData data;

    public UploadData getData() {
        return data;
    }

    public void setData(UploadData data) {
        this.data = data;
    }
}
