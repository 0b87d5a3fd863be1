/*
 * Wraps one peer user record as a user-info message; SocketHandler reads its data from type-1
 * packets to learn who the peer is.
 */
package com.zalmevel.app.businesskit.fileTransfer.domain;

/**
 * 消息类型 1：用户信息
 */
public class FileTransferUserJson extends FileTransferBaseJson {

    private FileTransferUserInfo data;

    public FileTransferUserInfo getData() {
        return data;
    }

    public void setData(FileTransferUserInfo data) {
        this.data = data;
    }
}
