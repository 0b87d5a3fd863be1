package com.zalmevel.app.imlib.callback.result;

public class GetGroupAdminResult {
    public Object datas;
}
