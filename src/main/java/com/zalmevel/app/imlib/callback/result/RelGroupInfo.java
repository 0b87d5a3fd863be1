package com.zalmevel.app.imlib.callback.result;

public class RelGroupInfo {
    public Object datas;
    public Object source;
}
