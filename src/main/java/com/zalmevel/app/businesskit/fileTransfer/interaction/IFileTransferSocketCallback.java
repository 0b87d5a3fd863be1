/*
 * Implemented by pages and registered with the socket data handler singleton, which SocketHandler
 * feeds every non-Ack packet from the main thread. Each method matches one kind of incoming
 * message; speed and progress both carry a binary slice.
 */
package com.zalmevel.app.businesskit.fileTransfer.interaction;

import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferBinaryJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferDeleteFileJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferFileInfo;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferUserInfo;

import java.util.List;

/**
 * Socket 数据监听
 */
public interface IFileTransferSocketCallback {

    void onReturnUserInfo(FileTransferUserInfo userInfo);

    void onReturnOriginalFile(List<FileTransferFileInfo> list);

    void onReturnAppendFile(List<FileTransferFileInfo> list);

    void onReturnDeleteFile(FileTransferDeleteFileJson.Delete delete);

    void onReturnStop();

    void onReturnSpeed(FileTransferBinaryJson.Slice slice);

    void onReturnProgress(FileTransferBinaryJson.Slice slice);
}
