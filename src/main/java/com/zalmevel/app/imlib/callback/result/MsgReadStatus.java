/*
 * Read-only read state of one message: its id, an int status and an unread count, filled only by
 * reflection.
 */
package com.zalmevel.app.imlib.callback.result;

public class MsgReadStatus {
    private String msgid;
    private int status;
    private int unread_count;
    public String getMsgid() {
        return msgid;
    }
    public int getStatus() {
        return status;
    }
    public int getUnread_count() {
        return unread_count;
    }
}
