/*
 * A group's identity, membership and settings. fromGroup builds it from a model Group, applyOnOff
 * then fills the switches from the onoff bit field, and the mask field answers the isXxxGroup kind
 * checks. The switch booleans are only as current as the last applyOnOff call. It passes through a
 * Parcel as the avatar string followed by the Gson JSON of the whole object.
 */
package com.zalmevel.app.imlib.domain;

import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.imlib.annotation.GroupMask;
import com.zalmevel.app.imlib.annotation.GroupOnOff;
import com.zalmevel.app.imlib.callback.result.ExtInfo;
import com.zalmevel.app.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * A group chat with its settings and members, as the group screens use it.
 */
public class GroupInfo implements android.os.Parcelable {
    /** Group type of an assistant group. */
    public static final int TYPE_ASSISTANT = 3;

    public long groupId;
    public String groupName;
    /**
     * transient keeps Gson from serialising the Uri, so writeToParcel sends the avatar separately
     * as a string.
     */
    public transient Uri avatar;
    public String corpId;
    public String entityId;
    public ExtInfo ext;
    public int type;
    public int mask;
    public int memberCount;
    public long maxNum;
    public int history;
    public int roleType;
    public String remark;
    public UserInfo host;
    /**
     * Starts as an empty list, not null, and fromGroup leaves it empty.
     */
    public List<GroupMember> groupMemberList = new ArrayList<>();
    public boolean groupAtAll;
    public boolean groupDisableWords;
    public boolean groupEnableOuterJoin;
    public boolean groupManageModify;
    public boolean groupMsgRead;
    public boolean groupOpenAuthentication;
    public boolean groupShare;
    public boolean hasGroupRules;
    public boolean isGroupAtIdentity;
    public boolean isGroupOnlyAdminAtIdentity;
    public boolean isGroupSettingOnlyRead;
    public boolean isPrivateTopic;
    public boolean manageInviteJoin;
    public boolean groupOtherSearch;
    public boolean groupSearchShowSquare;
    public boolean groupRelateEntity;
    public boolean isOpenGroupRobot;
    public boolean isAdminOrManagerSetRobot;
    public String announce;
    /** Topic status: 1 ended. */
    public int topicStatus;

    public GroupInfo() {
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The avatar goes first because createFromParcel reads it first; swapping these two writes
        // would make the reader parse JSON as the avatar. A null Uri is written as a null string.
        dest.writeString(avatar == null ? null : avatar.toString());
        dest.writeString(new com.google.gson.Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(android.os.Parcel source) {
            String avatar = source.readString();
            // Gson fills every non-transient field, member list and host included, from the JSON
            // written second; the avatar is then restored from the first string.
            GroupInfo info = new com.google.gson.Gson().fromJson(source.readString(), GroupInfo.class);
            info.avatar = avatar == null ? null : Uri.parse(avatar);
            return info;
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };

    public static GroupInfo fromGroup(Group group) {
        GroupInfo info = new GroupInfo();
        // Only these seven fields are copied. The switch booleans, role and member list keep their
        // defaults until set elsewhere, for example through applyOnOff.
        info.groupId = group.getGroup_id();
        info.groupName = group.getName();
        // An empty or null avatar string gives a null Uri rather than an empty one.
        info.avatar = TextUtils.isEmpty(group.getAvatar()) ? null : Uri.parse(group.getAvatar());
        info.corpId = group.getCorp_id();
        info.type = group.getType();
        info.mask = group.getMask();
        info.memberCount = group.getMember_count();
        return info;
    }

    /**
     * Sets the switches from the group's onoff bits (GroupOnOff positions).
     */
    public void applyOnOff(long onoff) {
        // Every switch is overwritten, so a cleared bit turns a switch that was true back to
        // false.
        groupMsgRead = bit(onoff, GroupOnOff.GROUP_MSG_READ);
        groupOtherSearch = bit(onoff, GroupOnOff.GROUP_OTHER_SEARCH);
        manageInviteJoin = bit(onoff, GroupOnOff.GROUP_MANAGE_INVITE_JOIN);
        groupManageModify = bit(onoff, GroupOnOff.GROUP_MANAGE_MODIFY);
        groupAtAll = bit(onoff, GroupOnOff.GROUP_AT_ALL);
        groupDisableWords = bit(onoff, GroupOnOff.GROUP_DISABLE_WORDS);
        groupShare = bit(onoff, GroupOnOff.GROUP_SHARE);
        groupEnableOuterJoin = bit(onoff, GroupOnOff.GROUP_ENABLE_OUTER_JOIN);
        groupSearchShowSquare = bit(onoff, GroupOnOff.GROUP_SEARCH_SHOW_SQUARE);
        groupOpenAuthentication = bit(onoff, GroupOnOff.GROUP_OPEN_AUTHENTICATION);
        hasGroupRules = bit(onoff, GroupOnOff.GROUP_RULES);
        isPrivateTopic = bit(onoff, GroupOnOff.GROUP_IS_PRIVATE_TOPIC);
        isGroupAtIdentity = bit(onoff, GroupOnOff.GROUP_HAS_AT_IDENTITY);
        isGroupOnlyAdminAtIdentity = bit(onoff, GroupOnOff.GROUP_ONLY_ADMIN_AT_IDENTITY);
        groupRelateEntity = bit(onoff, GroupOnOff.GROUP_NORMAL_MEMBER_RELATE_ENTITY);
        isGroupSettingOnlyRead = bit(onoff, GroupOnOff.GROUP_SETTING_ONLY_READ);
        isAdminOrManagerSetRobot = bit(onoff, GroupOnOff.GROUP_ADMIN_MANGER_SET_ROBOT);
        isOpenGroupRobot = bit(onoff, GroupOnOff.GROUP_OPEN_ROBOT);
    }

    private static boolean bit(long onoff, int position) {
        // Reads the bit at the given position, counting from 0 at the lowest bit. Example: onoff
        // 0b1010 with position 1 gives (0b101) & 1 = 1, true; position 2 gives 0b10 & 1 = 0,
        // false.
        return ((onoff >> position) & 1) == 1;
    }

    public boolean isOutGroup() {
        return isInclude(GroupMask.GROUP_MARK_OUT);
    }

    public boolean isEntityAndTopic() {
        return isEntityGroup() && isTopicGroup();
    }

    /**
     * Whether the mask holds any of the kinds that make the group an organisation group (all,
     * department).
     */
    public boolean isInclude() {
        return isInclude(GroupMask.GROUP_MARK_ALL) || isInclude(GroupMask.GROUP_MARK_DPT);
    }

    public boolean isInclude(int bit) {
        // Takes a value to AND with, not a position as bit() does; several ORed values give true
        // if any one is set. Example: mask 0b0110 with bit 0b0100 gives 0b0100, which is nonzero,
        // so true.
        return (mask & bit) != 0;
    }

    public boolean isAllGroup() {
        return isInclude(GroupMask.GROUP_MARK_ALL);
    }

    public boolean isDepteGroup() {
        return isInclude(GroupMask.GROUP_MARK_DPT);
    }

    public boolean isRelativeDepteGroup() {
        return isInclude(GroupMask.GROUP_MARK_RELATIVE);
    }

    public boolean isEntityGroup() {
        return isInclude(GroupMask.GROUP_MARK_ENTITY);
    }

    public boolean isTopicGroup() {
        return isInclude(GroupMask.GROUP_MARK_TOPIC);
    }

    public boolean isOutAndEntity() {
        return isInclude(GroupMask.GROUP_MARK_OUT) && isEntityGroup();
    }

    public boolean isOutAndTopic() {
        return isInclude(GroupMask.GROUP_MARK_OUT) && isTopicGroup();
    }

    public boolean isAssistantGroup() {
        // Compares type, not mask, so the mask bits do not affect it.
        return type == TYPE_ASSISTANT;
    }

    public boolean isDisableWords() {
        return groupDisableWords;
    }

    public boolean isEndTopicStatus() {
        // topStatus 1 still gives false when the mask lacks the topic mark.
        return isTopicGroup() && topicStatus == 1;
    }

    /**
     * The muted banner shows when all are muted and the login user is no host or admin.
     */
    public boolean isShowDisableView() {
        // With groupDisableWords true, every roleType other than the host and admin values shows
        // the banner.
        return groupDisableWords && roleType != com.zalmevel.app.imlib.annotation.GroupMemberRoleType.GROUP_ROLE_TYPE_HOST
                && roleType != com.zalmevel.app.imlib.annotation.GroupMemberRoleType.GROUP_ROLE_TYPE_ADMIN;
    }

    public boolean isShowTopicDetailViews() {
        // A topic group hides these details when the private-topic switch set by applyOnOff is on.
        return isTopicGroup() && !isPrivateTopic;
    }
}
