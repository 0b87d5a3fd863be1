/*
 * Builds the request for the topic groups related to a message in a conversation.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * Request for the topic groups related to a message of a conversation.
 */
public class RelGroupInfoParam {
    public int type;
    public long group_id;
    public String to_cid;
    public String to_uid;
    public String msgid;
    public boolean topic;
    /**
     * Page defaults to page 1 with 20 items.
     */
    public Page page = new Page();

    public static class Page {
        public int num = 1;
        public int size = 20;
    }

    /**
     * A GROUP target fills only group_id, and any other type fills to_cid and to_uid. A null
     * message gives a null msgid, and type and topic are copied as given.
     */
    public static RelGroupInfoParam buildRelGroupInfoParam(int type, ChatTarget target, UIMessage message, boolean topic) {
        RelGroupInfoParam param = new RelGroupInfoParam();
        param.type = type;
        if (target.getConversationType() == ConversationType.GROUP) {
            param.group_id = target.getGroupId();
        } else {
            param.to_cid = target.getCid();
            param.to_uid = target.getUid();
        }
        param.msgid = message == null ? null : message.id;
        param.topic = topic;
        return param;
    }
}
