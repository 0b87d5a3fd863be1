package com.zalmevel.app.basekit.tempStorage.model;

/**
 * Remembers, for one group, whether its chat record held only hidden messages (so syncing the
 * history to new members offers nothing).
 */
public class GroupIdChatRecordStorage {
    private final long groupId;
    private final boolean messageEmpty;

    public GroupIdChatRecordStorage(long groupId, boolean messageEmpty) {
        this.groupId = groupId;
        this.messageEmpty = messageEmpty;
    }

    public long getGroupId() {
        return groupId;
    }

    public boolean isMessageEmpty() {
        return messageEmpty;
    }
}
