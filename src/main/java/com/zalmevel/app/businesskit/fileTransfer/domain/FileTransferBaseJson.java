/*
 * Parent of the message classes in this package, each of which adds a typed data field. The three
 * shared fields are kept as strings, so sequence numbers travel as text.
 */
package com.zalmevel.app.businesskit.fileTransfer.domain;

/**
 * 快传协议 JSON 公共字段：req 本条消息序列号，res 所回复消息的序列号，ack "1" 需要对端回复 Ack
 */
public class FileTransferBaseJson {

    private String req;

    private String res;

    private String ack;

    public String getReq() {
        return req;
    }

    public void setReq(String req) {
        this.req = req;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getAck() {
        return ack;
    }

    public void setAck(String ack) {
        this.ack = ack;
    }
}
