/*
 * Ack message: a numeric code and a text message under data, beside the inherited sequence fields.
 */
package com.zalmevel.app.businesskit.fileTransfer.domain;

/**
 * 消息类型 0：Ack
 */
public class FileTransferAckJson extends FileTransferBaseJson {

    private Ack data;

    public Ack getData() {
        return data;
    }

    public void setData(Ack data) {
        this.data = data;
    }

    /**
     * Plain holder; this class defines and checks no code values.
     */
    public static class Ack {

        private long code;

        private String msg;

        public long getCode() {
            return code;
        }

        public void setCode(long code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
