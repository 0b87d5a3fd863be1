package com.zalmevel.app.imlib.sdk.param;

public class SetGroupTopMsgParam {
    private long group_id;
    private String msgid;
    private int type;
    public SetGroupTopMsgParam() {
    }
    public void setGroup_id(long a0) {
        this.group_id = a0;
    }
    public void setMsgid(String a0) {
        this.msgid = a0;
    }
    public void setType(int a0) {
        this.type = a0;
    }
}
