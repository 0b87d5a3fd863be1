package com.zalmevel.app.imkit.listener;

import android.view.View;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupMember;

import java.util.List;

/**
 * Host of the group member list: member clicks, the add entry, the picked members and the
 * batch-subscribe top bar.
 */
public interface GroupMemberListBehavior {

    void onClickGroupMember(GroupMember member);

    void onClickAddGroupMember();

    void onItemClick(View view, GroupMember member);

    /**
     * @param members picked members, or null when picking was cancelled.
     */
    void onReturnInfo(List<GroupMember> members, ChatTarget chatTarget);

    void refreshGroupMember();

    /**
     * @param state 1 normal top bar, 2 batch-select top bar.
     */
    void setBatchSubscribeTopBar(int state);
}
