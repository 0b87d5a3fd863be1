/*
 * Describes one slice of a file sent in a binary message: where it sits in the file, its own size,
 * and the file's total size and slice count.
 */
package com.zalmevel.app.businesskit.fileTransfer.domain;

/**
 * 消息类型 7：二进制分片，JSON 描述分片，二进制数据紧随其后
 */
public class FileTransferBinaryJson extends FileTransferBaseJson {

    /**
     * The slice's bytes are not held here; they sit in FileTransferDataBody's byte array next to
     * this JSON.
     */
    private Slice data;

    public Slice getData() {
        return data;
    }

    public void setData(Slice data) {
        this.data = data;
    }

    /**
     * Only data: this class checks no consistency between offset, index, count and the sizes.
     */
    public static class Slice {

        /** 当前分片大小 */
        private long bufferSize;
        /** 当前分片索引 */
        private int index;
        /** 偏移量 */
        private long offset;
        /** 发送端文件路径 */
        private String filePath;
        /** 分片总数 */
        private int count;
        /** 文件大小，单位：字节 */
        private long fileSize;

        public long getBufferSize() {
            return bufferSize;
        }

        public void setBufferSize(long bufferSize) {
            this.bufferSize = bufferSize;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public long getOffset() {
            return offset;
        }

        public void setOffset(long offset) {
            this.offset = offset;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }
    }
}
