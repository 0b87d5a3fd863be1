package com.zalmevel.app.businesskit.fileTransfer.domain;

/**
 * 消息类型 5：停止传输
 */
public class FileTransferCloseJson extends FileTransferBaseJson {
}
