package com.zalmevel.app.imlib.utils;

import android.graphics.Color;

import com.zalmevel.app.imlib.annotation.GroupMemberRoleType;
import com.zalmevel.app.imlib.domain.GroupInfo;

/**
 * What a group member may do, and how the member list tags them, by their role
 * (GroupMemberRoleType).
 */
public class GroupMemberRoleHelper {

    public static boolean isGroupHost(int role) {
        return role == GroupMemberRoleType.GROUP_ROLE_TYPE_HOST;
    }

    public static boolean isGroupAdmin(int role) {
        return role == GroupMemberRoleType.GROUP_ROLE_TYPE_ADMIN;
    }

    public static boolean isGroupHostOrAdmin(int role) {
        return isGroupHost(role) || isGroupAdmin(role);
    }

    public static boolean canKickGroupMember(int role) {
        return isGroupHostOrAdmin(role);
    }

    /** Everyone may edit when the group allows members to manage it, else host and admins. */
    private static boolean canManage(GroupInfo group) {
        return group != null && (group.groupManageModify || isGroupHostOrAdmin(group.roleType));
    }

    public static boolean canEditGroupName(GroupInfo group) {
        return canManage(group);
    }

    public static boolean canEditGroupAvatar(GroupInfo group) {
        return canManage(group);
    }

    public static boolean canEditGroupAnnounce(GroupInfo group) {
        return group != null && isGroupHostOrAdmin(group.roleType);
    }

    /** The tag shown after a host's or admin's name; empty for others. */
    public static String getTagByRole(int role) {
        if (isGroupHost(role)) {
            return "Owner";
        } else if (isGroupAdmin(role)) {
            return "Admin";
        } else if (role == GroupMemberRoleType.GROUP_ROLE_TYPE_OUT) {
            return "External";
        }
        return "";
    }

    public static int getTextColorByRole(int role) {
        if (isGroupHost(role)) {
            return Color.parseColor("#FF8A00");
        } else if (isGroupAdmin(role)) {
            return Color.parseColor("#2D7CF6");
        }
        return Color.parseColor("#4CAF50");
    }

    public static int getBgColorByRole(int role) {
        if (isGroupHost(role)) {
            return Color.parseColor("#FFF3E5");
        } else if (isGroupAdmin(role)) {
            return Color.parseColor("#EAF2FE");
        }
        return Color.parseColor("#EDF7EE");
    }
}
