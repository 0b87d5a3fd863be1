package com.zalmevel.app.util.bean;

/** Read status of a message for one user. */
public class UidMsgStatus {
    private String id;
    private int msgStatus;

    public String getId() {
        return id;
    }

    public int getMsgStatus() {
        return msgStatus;
    }
}
