/*
 * Pairs a message id with its list of ReadStatus entries; there are no setters, so only
 * reflection-based mapping fills the fields.
 */
package com.zalmevel.app.imlib.callback.result;

public class AtMsgReadDetail {
    private String msgid;
    private java.util.List<com.zalmevel.app.imlib.model.ReadStatus> user_rs;
    public String getMsgid() {
        return msgid;
    }
    public java.util.List<com.zalmevel.app.imlib.model.ReadStatus> getUser_rs() {
        return user_rs;
    }
}
