package com.zalmevel.app.imkit.module.client.result;

import java.util.List;

/**
 * The side menu's conversation group config: the master switch, the version flag and the groups.
 */
public class GetSessionMenuConfigResultData {

    private int groupEnabled;
    private boolean commonVersion;
    private List<GetSessionMenuConfigData> groupList;

    public int getGroupEnabled() {
        return groupEnabled;
    }

    public boolean isCommonVersion() {
        return commonVersion;
    }

    public List<GetSessionMenuConfigData> getGroupList() {
        return groupList;
    }
}
