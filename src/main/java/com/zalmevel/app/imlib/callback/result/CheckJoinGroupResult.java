package com.zalmevel.app.imlib.callback.result;

public class CheckJoinGroupResult {
    public Object datas;
}
