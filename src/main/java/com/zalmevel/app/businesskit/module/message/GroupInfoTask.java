package com.zalmevel.app.businesskit.module.message;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.GroupInfo;

import io.reactivex.Single;

/**
 * Loads a group's info from the IM server for the chat-list and member screens; each load also
 * refreshes the IM client's group cache.
 */
public class GroupInfoTask {

    private GroupInfoTask() {
    }

    private static class SingletonHolder {
        private static final GroupInfoTask INSTANCE = new GroupInfoTask();
    }

    public static GroupInfoTask getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Single<GroupInfo> renderGroupInfo(long groupId) {
        return WeaverIMClient.getInstance().getGroupInfo(groupId);
    }

    /**
     * The info with the group's admins among its members. With withAllMembers false only the info
     * and the admins are asked for.
     */
    public Single<GroupInfo> renderGroupInfoFromAdmin(long groupId, boolean withAllMembers) {
        if (withAllMembers) {
            return WeaverIMClient.getInstance().getGroupInfo(groupId);
        }
        return WeaverIMClient.getInstance().getGroupInfoAndAdmins(groupId);
    }
}
