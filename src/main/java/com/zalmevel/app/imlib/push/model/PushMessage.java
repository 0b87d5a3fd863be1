package com.zalmevel.app.imlib.push.model;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.User;

/**
 * An IM message as a vendor push delivers it: title, text, badge, sender, the group (chat group
 * id, or the system message group) and the message body.
 */
public class PushMessage {
    public String content;
    private int badge;
    private String title;
    private int unreadCount;
    private User from_user;
    private long group_id;
    private long group;
    private Msg msg;

    public int getBadge() {
        return badge;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public User getFrom_user() {
        return from_user;
    }

    public long getGroup_id() {
        return group_id;
    }

    /** The system message group a system message belongs to. */
    public long getGroup() {
        return group;
    }

    public Msg getMsg() {
        return msg;
    }

    /** The conversation of a chat message: its group, else its sender; null for neither. */
    public ChatTarget getChatTarget() {
        if (group_id != 0) {
            return ChatTarget.getGroupMsgTarget(group_id);
        }
        if (from_user != null) {
            return ChatTarget.getSingleMsgTarget(from_user.getCid(), from_user.getUid());
        }
        return null;
    }
}
