package com.zalmevel.app.imlib.sdk.param;

public class MessageHistorySource {
    private int flag;
    private long group_id;
    private String secret_token;
    private com.zalmevel.app.imlib.callback.result.SimpleUser user;
    public MessageHistorySource() {
    }
    public void setFlag(int a0) {
        this.flag = a0;
    }
    public void setGroup_id(long a0) {
        this.group_id = a0;
    }
    public void setSecret_token(String a0) {
        this.secret_token = a0;
    }
    public void setUser(com.zalmevel.app.imlib.callback.result.SimpleUser a0) {
        this.user = a0;
    }
}
