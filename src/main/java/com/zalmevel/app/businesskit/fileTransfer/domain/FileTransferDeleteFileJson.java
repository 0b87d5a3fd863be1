/*
 * Delete message that names the file to remove by an integer index, not by path.
 */
package com.zalmevel.app.businesskit.fileTransfer.domain;

/**
 * 消息类型 4：删除文件
 */
public class FileTransferDeleteFileJson extends FileTransferBaseJson {

    private Delete data;

    public Delete getData() {
        return data;
    }

    public void setData(Delete data) {
        this.data = data;
    }

    public static class Delete {

        /**
         * An int, so a value never set reads as 0.
         */
        private int deleteIndex;

        public int getDeleteIndex() {
            return deleteIndex;
        }

        public void setDeleteIndex(int deleteIndex) {
            this.deleteIndex = deleteIndex;
        }
    }
}
