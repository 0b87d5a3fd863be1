package com.zalmevel.app.imlib.model;

public class GroupMemberData {
    private Object cid;
    private Object role_type;
    private Object uid;
    private Object loginUser;
    public Object getCid() {
        return cid;
    }
    public Object getRole_type() {
        return role_type;
    }
    public Object getUid() {
        return uid;
    }
    public Object isLoginUser() {
        return loginUser;
    }
}
