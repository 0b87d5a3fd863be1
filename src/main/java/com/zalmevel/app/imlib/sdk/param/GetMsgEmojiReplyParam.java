/*
 * Request for emoji replies to the messages in msgids (as Long ids), with a per-message user page
 * size and a source.
 */
package com.zalmevel.app.imlib.sdk.param;

public class GetMsgEmojiReplyParam {
    private java.util.List<Long> msgids;
    private Object source;
    private int user_page_size;
    public GetMsgEmojiReplyParam() {
    }
    public void setMsgids(java.util.List<Long> msgids) {
        this.msgids = msgids;
    }
    public void setSource(Object source) {
        this.source = source;
    }
    /**
     * Passing an EmojiReplyMsgSource selects this overload at compile time. Both overloads store
     * into the same Object field.
     */
    public void setSource(com.zalmevel.app.imlib.model.EmojiReplyMsgSource source) {
        this.source = source;
    }
    public void setUser_page_size(int user_page_size) {
        this.user_page_size = user_page_size;
    }
}
