/*
 * Carries the file entries to add. The list starts empty rather than null, but setData may replace
 * it with null.
 */
package com.zalmevel.app.businesskit.fileTransfer.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息类型 3：追加文件信息
 */
public class FileTransferAppendFileJson extends FileTransferBaseJson {

    private List<FileTransferFileInfo> data = new ArrayList<>();

    public List<FileTransferFileInfo> getData() {
        return data;
    }

    public void setData(List<FileTransferFileInfo> data) {
        this.data = data;
    }
}
