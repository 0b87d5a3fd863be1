package com.zalmevel.app.imlib.sdk.param;

public class BatDelMsgSource {
    public Object flag;
    public Object group_id;
    public Object secret_token;
    public Object user;
    public BatDelMsgSource() {
    }
}
