package com.zalmevel.app.imlib.callback.result;

public class GroupSquareSearchAdvanceSessionResult {
    private java.util.List<com.zalmevel.app.imlib.callback.result.SearchGroupSquareAdvanceResult> datas;
    private Object end_flag;
    private int next_pos;
    private Object ret;
    public java.util.List<com.zalmevel.app.imlib.callback.result.SearchGroupSquareAdvanceResult> getDatas() {
        return datas;
    }
    public Object getEnd_flag() {
        return end_flag;
    }
    public int getNext_pos() {
        return next_pos;
    }
    public Object getRet() {
        return ret;
    }
}
