package com.zalmevel.app.imlib.callback.result;

public class RelGroupInfoResult {
    public Object datas;
    public int total;
}
