/*
 * In-memory form of one framed packet: the three 4-byte header ints plus the parsed body.
 * packetType uses the numbers given in the message classes' comments, such as 7 for a binary
 * slice.
 */
package com.zalmevel.app.businesskit.fileTransfer.domain;

/**
 * 数据包：总长度(4) + 消息类型(4) + JSON 长度(4) + 内容
 */
public class FileTransferDataPacket {

    private int packetSize;

    private int packetType;

    /**
     * Byte length of the JSON part of the content; the binary data follows right after it.
     */
    private int jsonSize;

    private FileTransferDataBody body;

    public int getPacketSize() {
        return packetSize;
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    public int getPacketType() {
        return packetType;
    }

    public void setPacketType(int packetType) {
        this.packetType = packetType;
    }

    public int getJsonSize() {
        return jsonSize;
    }

    public void setJsonSize(int jsonSize) {
        this.jsonSize = jsonSize;
    }

    public FileTransferDataBody getBody() {
        return body;
    }

    public void setBody(FileTransferDataBody body) {
        this.body = body;
    }
}
