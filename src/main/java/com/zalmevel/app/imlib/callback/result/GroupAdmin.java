package com.zalmevel.app.imlib.callback.result;

public class GroupAdmin {
    public Object role;
    public Object user;
}
