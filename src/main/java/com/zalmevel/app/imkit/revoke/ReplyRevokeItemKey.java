package com.zalmevel.app.imkit.revoke;

import com.zalmevel.app.imlib.domain.ChatTarget;

/**
 * Lookup key of the reply caches: the message id, with the chat it belongs to so that a missing
 * entry can be fetched.
 */
public class ReplyRevokeItemKey {

    public final String messageId;
    public final ChatTarget chatTarget;

    private ReplyRevokeItemKey(String messageId, ChatTarget chatTarget) {
        this.messageId = messageId;
        this.chatTarget = chatTarget;
    }

    public static ReplyRevokeItemKey obtain(String messageId, ChatTarget chatTarget) {
        return new ReplyRevokeItemKey(messageId, chatTarget);
    }
}
