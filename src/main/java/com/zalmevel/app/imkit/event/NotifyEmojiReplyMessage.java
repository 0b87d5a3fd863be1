package com.zalmevel.app.imkit.event;

import com.zalmevel.app.imlib.model.EmojiReplyData;

/**
 * Emoji replies of a message were loaded (status 1) or failed to load (status 2).
 */
public class NotifyEmojiReplyMessage {

    public String messageId;
    public int status;
    public EmojiReplyData data;

    public NotifyEmojiReplyMessage(String messageId, int status, EmojiReplyData data) {
        this.messageId = messageId;
        this.status = status;
        this.data = data;
    }
}
