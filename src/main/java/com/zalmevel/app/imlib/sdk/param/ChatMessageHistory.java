package com.zalmevel.app.imlib.sdk.param;

public class ChatMessageHistory {
    private int count;
    private java.util.List msgids;
    private com.zalmevel.app.imlib.sdk.param.MessageHistorySource source;
    private int type;
    public ChatMessageHistory() {
    }
    public void setCount(int a0) {
        this.count = a0;
    }
    public void setMsgids(java.util.List a0) {
        this.msgids = a0;
    }
    public void setSource(com.zalmevel.app.imlib.sdk.param.MessageHistorySource a0) {
        this.source = a0;
    }
    public void setType(int a0) {
        this.type = a0;
    }
}
