package com.zalmevel.app.basekit.tempStorage;

import com.zalmevel.app.basekit.tempStorage.model.GroupIdChatRecordStorage;

/** In-memory values shared between screens for the life of the process. */
public class CommonTempStorage {
    private volatile GroupIdChatRecordStorage groupIdChatRecordStorage;

    public GroupIdChatRecordStorage getGroupIdChatRecordStorage() {
        return groupIdChatRecordStorage;
    }

    public void setGroupIdChatRecordStorage(GroupIdChatRecordStorage groupIdChatRecordStorage) {
        this.groupIdChatRecordStorage = groupIdChatRecordStorage;
    }
}
