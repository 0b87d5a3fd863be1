/*
 * A plain mutable holder of a stored conversation's fields, with no logic of its own. Every field
 * is public, and the no-argument constructor leaves them at Java defaults (null, false, 0).
 */
package com.zalmevel.app.imlib.db;

public class SessionEntity {
    public String cid;
    public boolean disturb;
    public String draft;
    public String draftReplyTarget;
    public int draftReplyType;
    public String entityId;
    public long groupId;
    public int groupMask;
    public String id;
    public String imagePath;
    public int lastMsgReadStatus;
    public String remindMsgId;
    public int remindType;
    public int sessionType;
    public String subTitle;
    public long sysGroupId;
    public String title;
    public int top;
    public String uid;
    public int unreadCount;
    public long updateTime;
    public SessionEntity() {
    }
}
