/*
 * Implemented by the container and found by child pages through their parent fragment or activity.
 * switchFragment takes one of the container's FRAGMENT_TYPE strings, and the record methods build
 * the list that is handed to the record page.
 */
package com.zalmevel.app.businesskit.fileTransfer.interaction;

import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferRecord;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferManager;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferWiFiDirectHandler;

import java.util.ArrayList;

/**
 * 快传容器对子页面提供的接口
 */
public interface IFileTransfer {

    FileTransferManager getFileTransferManager();

    FileTransferWiFiDirectHandler getWiFiDirectHandler();

    void switchFragment(String type);

    void addFileTransferRecordList(ArrayList<FileTransferRecord> list);

    void clearFileTransferRecordList();

    void finishFragTag(boolean finish);

    void onBack();
}
