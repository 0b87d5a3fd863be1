package com.zalmevel.app.imlib.model;

import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;

/**
 * The conversation an emoji reply belongs to: a group id, or the peer's cid and uid.
 */
public class EmojiReplyMsgSource {
    private long group_id;
    private String c;
    private String u;

    public EmojiReplyMsgSource(ChatTarget target) {
        if (target.getConversationType() == ConversationType.GROUP) {
            group_id = target.getGroupId();
        } else {
            c = target.getCid();
            u = target.getUid();
        }
    }

    public long getGroup_id() {
        return group_id;
    }

    public String getC() {
        return c;
    }

    public String getU() {
        return u;
    }
}
