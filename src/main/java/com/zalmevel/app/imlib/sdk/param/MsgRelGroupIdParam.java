/*
 * Builds the request that ties a sent message to the group it shares.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;

/**
 * Links a sent message (msgid, in target) to the topic group it started.
 */
public class MsgRelGroupIdParam {
    public long group_id;
    public String to_cid;
    public String to_uid;
    public String msgid;
    public String rel_group_id;

    /**
     * For a GROUP target, only group_id is set and to_cid and to_uid stay null. Any other type
     * fills to_cid and to_uid and leaves group_id at 0. The target must not be null, while
     * msgObject may be, in which case rel_group_id is null.
     */
    public static MsgRelGroupIdParam buildMsgRelGroupId(ChatTarget target, MsgObject msgObject, String msgId) {
        MsgRelGroupIdParam param = new MsgRelGroupIdParam();
        if (target.getConversationType() == ConversationType.GROUP) {
            param.group_id = target.getGroupId();
        } else {
            param.to_cid = target.getCid();
            param.to_uid = target.getUid();
        }
        param.msgid = msgId;
        param.rel_group_id = msgObject == null ? null : msgObject.getShare_gid();
        return param;
    }
}
