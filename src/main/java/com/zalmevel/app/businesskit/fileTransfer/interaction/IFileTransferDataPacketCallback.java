/*
 * SocketHandler stores one such callback per sent req and calls it on its read thread, not on the
 * main thread.
 */
package com.zalmevel.app.businesskit.fileTransfer.interaction;

import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferDataPacket;

/**
 * 已发送数据包收到对端 Ack 时回调
 */
public interface IFileTransferDataPacketCallback {

    void onDataPacket(FileTransferDataPacket packet);
}
