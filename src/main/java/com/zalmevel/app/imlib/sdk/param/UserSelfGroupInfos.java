package com.zalmevel.app.imlib.sdk.param;

public class UserSelfGroupInfos {
    private long group_id;
    private Object info;
    public long getGroup_id() {
        return group_id;
    }
    public Object getInfo() {
        return info;
    }
}
