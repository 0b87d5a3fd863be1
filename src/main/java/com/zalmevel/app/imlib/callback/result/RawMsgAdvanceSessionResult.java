package com.zalmevel.app.imlib.callback.result;

public class RawMsgAdvanceSessionResult {
    private java.util.List<com.zalmevel.app.imlib.callback.result.MsgAdvanceResult> datas;
    private int end;
    public java.util.List<com.zalmevel.app.imlib.callback.result.MsgAdvanceResult> getDatas() {
        return datas;
    }
    public int getEnd() {
        return end;
    }
    public void getTotal() {
        // TODO-BODY
    }
}
