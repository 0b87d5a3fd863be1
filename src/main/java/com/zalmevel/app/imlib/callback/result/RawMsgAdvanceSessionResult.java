/*
 * Read-only page of message search hits with an end marker and a total count; with no setters,
 * only reflection fills it.
 */
package com.zalmevel.app.imlib.callback.result;

public class RawMsgAdvanceSessionResult {
    private java.util.List<com.zalmevel.app.imlib.callback.result.MsgAdvanceResult> datas;
    private int end;
    private int total;
    public java.util.List<com.zalmevel.app.imlib.callback.result.MsgAdvanceResult> getDatas() {
        return datas;
    }
    public int getEnd() {
        return end;
    }
    public int getTotal() {
        return total;
    }
}
