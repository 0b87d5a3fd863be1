package com.zalmevel.app.imlib.sdk.param;

public class GetMsgEmojiReplyParam {
    private java.util.List<Long> msgids;
    private Object source;
    private int user_page_size;
    public GetMsgEmojiReplyParam() {
    }
    public void setMsgids(java.util.List<Long> a0) {
        this.msgids = a0;
    }
    public void setSource(Object a0) {
        this.source = a0;
    }
    public void setSource(com.zalmevel.app.imlib.model.EmojiReplyMsgSource a0) {
        this.source = a0;
    }
    public void setUser_page_size(int a0) {
        this.user_page_size = a0;
    }
}
