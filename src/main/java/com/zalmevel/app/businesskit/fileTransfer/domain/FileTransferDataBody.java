/*
 * Pairs a decoded message JSON, typed as the shared base class, with the raw bytes that follow it.
 * The byte array is null unless set.
 */
package com.zalmevel.app.businesskit.fileTransfer.domain;

/**
 * 数据包内容：JSON 与可选的二进制数据
 */
public class FileTransferDataBody {

    private FileTransferBaseJson json;

    private byte[] binaryByteArray;

    public FileTransferBaseJson getJson() {
        return json;
    }

    public void setJson(FileTransferBaseJson json) {
        this.json = json;
    }

    public byte[] getBinaryByteArray() {
        return binaryByteArray;
    }

    public void setBinaryByteArray(byte[] binaryByteArray) {
        this.binaryByteArray = binaryByteArray;
    }
}
