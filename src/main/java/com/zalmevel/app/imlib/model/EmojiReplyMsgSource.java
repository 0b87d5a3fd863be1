package com.zalmevel.app.imlib.model;

public class EmojiReplyMsgSource {
    public EmojiReplyMsgSource(com.zalmevel.app.imlib.domain.ChatTarget a0) {
        // TODO-CTOR
    }
}
