package com.zalmevel.app.imlib.utils;

import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.annotation.GroupMemberRoleType;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.util.language.LanguageUtil;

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

    /** The tag shown after a host's, admin's or outside member's name; empty for others. */
    public static String getTagByRole(int role) {
        if (isGroupHost(role)) {
            return LanguageUtil.getTextFromId("57301", "群主");
        } else if (isGroupAdmin(role)) {
            return LanguageUtil.getTextFromId("84015", "群管理员");
        } else if (role == GroupMemberRoleType.GROUP_ROLE_TYPE_OUT) {
            return LanguageUtil.getTextFromId("52997", "外部");
        }
        return "";
    }

    /** The colour resource of the role tag's text. */
    public static int getTextColorByRole(int role) {
        if (isGroupHost(role)) {
            return R.color.et_entity_group;
        } else if (isGroupAdmin(role)) {
            return R.color.et_message_read_color;
        }
        return R.color.et_outer_group;
    }

    /** The colour resource of the role tag's background. */
    public static int getBgColorByRole(int role) {
        if (isGroupHost(role)) {
            return R.color.et_role_host_bg;
        } else if (isGroupAdmin(role)) {
            return R.color.et_role_admin_bg;
        }
        return R.color.et_role_out_bg;
    }
}
