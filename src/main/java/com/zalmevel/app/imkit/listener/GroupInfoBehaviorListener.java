/*
 * The callbacks through which the group info page passes actions to its host. They cover the top
 * bar title, editing the group, and clicks on the avatar, name, QR code, members, chat history and
 * single members. They also cover leaving the group, adding it to the launcher, and adding members
 * given the current list, an outer-join flag and a provider of users. As a FragmentListener, the
 * host is also told when the page's view has been created.
 */
package com.zalmevel.app.imkit.listener;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

/**
 * What the host app does for the group info page: the clicks that leave the page.
 */
public interface GroupInfoBehaviorListener extends FragmentListener {

    void onSetGroupInfoTopBarTitle(boolean show);

    void startEditGroupNumber(Activity activity, GroupInfo groupInfo, int requestCode);

    void onGroupAvatarClick(View view, Uri avatar, GroupInfo groupInfo);

    boolean onGroupAvatarLongClick(View view, Uri avatar, GroupInfo groupInfo);

    /**
     * @return true when the host handled the click.
     */
    boolean onGroupNameClick(View view, long groupId);

    void onGroupQrcodeClick(View view, Uri avatar, GroupInfo groupInfo);

    void onGroupMembersClick(View view, long groupId, int mask, String title, boolean isSelect);

    void onChatHistoryClick(View view, long groupId);

    void onExitGroup();

    void onAddToLauncher(GroupInfo groupInfo);

    void onAddGroupMemberClick(View view, GroupInfo groupInfo, List<GroupMember> members,
                               boolean enableOuterJoin, Provider<List<? extends User>> provider);

    void onGroupMemberClick(View view, GroupMember member);
}
