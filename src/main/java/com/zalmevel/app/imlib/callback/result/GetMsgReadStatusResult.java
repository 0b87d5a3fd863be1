/*
 * Read-status reply with three private lists, each read through a getter: AtMsgReadDetail entries
 * in at_rs, MsgReadStatus entries in datas and message id strings in recv_msgids. Without setters,
 * only reflection-based mapping fills them.
 */
package com.zalmevel.app.imlib.callback.result;

public class GetMsgReadStatusResult {
    private java.util.List<com.zalmevel.app.imlib.callback.result.AtMsgReadDetail> at_rs;
    private java.util.List<com.zalmevel.app.imlib.callback.result.MsgReadStatus> datas;
    private java.util.List<String> recv_msgids;
    public java.util.List<com.zalmevel.app.imlib.callback.result.AtMsgReadDetail> getAt_rs() {
        return at_rs;
    }
    public java.util.List<com.zalmevel.app.imlib.callback.result.MsgReadStatus> getDatas() {
        return datas;
    }
    public java.util.List<String> getRecv_msgids() {
        return recv_msgids;
    }
}
