package com.zalmevel.app.imkit.event;

import com.zalmevel.app.imlib.domain.RelTopicGroupModel;

import java.util.List;

/**
 * Current "sync send" choice handed to the associated topic group page.
 */
public class SyncRelGroupsEvent {

    public List<RelTopicGroupModel> relTopicGroups;
    public boolean is_sync_all;

    public SyncRelGroupsEvent(List<RelTopicGroupModel> relTopicGroups, boolean isSyncAll) {
        this.relTopicGroups = relTopicGroups;
        this.is_sync_all = isSyncAll;
    }
}
