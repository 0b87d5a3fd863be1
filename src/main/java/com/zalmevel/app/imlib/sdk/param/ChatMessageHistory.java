/*
 * Request for chat history: a message count, a list of message ids, the conversation source and an
 * integer type. These are set only through setters, and msgids is an untyped List.
 */
package com.zalmevel.app.imlib.sdk.param;

public class ChatMessageHistory {
    private int count;
    private java.util.List msgids;
    private com.zalmevel.app.imlib.sdk.param.MessageHistorySource source;
    private int type;
    public ChatMessageHistory() {
    }
    public void setCount(int count) {
        this.count = count;
    }
    public void setMsgids(java.util.List msgids) {
        this.msgids = msgids;
    }
    public void setSource(com.zalmevel.app.imlib.sdk.param.MessageHistorySource source) {
        this.source = source;
    }
    public void setType(int type) {
        this.type = type;
    }
}
