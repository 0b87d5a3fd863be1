package com.zalmevel.app.imlib.domain;

import com.zalmevel.app.imlib.annotation.GroupMemberRoleType;

/**
 * A member of a group: the user with the role (GroupMemberRoleType) they hold in it.
 */
public class GroupMember extends UserInfo implements Comparable<GroupMember> {
    private int roleType;
    private String pinyin;
    private UiDeviceInfo onlineInfo;
    private int identity_open_status;
    /** 1: the member joined through a rule (department, role...) and cannot be removed by hand. */
    private int ruleTag;

    public GroupMember() {
    }

    public GroupMember(String cid, String uid, int roleType) {
        super(cid, uid, null, null);
        this.roleType = roleType;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public UiDeviceInfo getOnlineInfo() {
        return onlineInfo;
    }

    public void setOnlineInfo(UiDeviceInfo onlineInfo) {
        this.onlineInfo = onlineInfo;
    }

    public int getIdentity_open_status() {
        return identity_open_status;
    }

    public void setIdentity_open_status(int identity_open_status) {
        this.identity_open_status = identity_open_status;
    }

    public int getRuleTag() {
        return ruleTag;
    }

    public void setRuleTag(int ruleTag) {
        this.ruleTag = ruleTag;
    }

    /**
     * Host first, then admins, then the others by pinyin (or name).
     */
    @Override
    public int compareTo(GroupMember o) {
        if (rank(roleType) != rank(o.roleType)) {
            return Integer.compare(rank(roleType), rank(o.roleType));
        }
        String a = pinyin != null ? pinyin : (getName() == null ? "" : getName());
        String b = o.pinyin != null ? o.pinyin : (o.getName() == null ? "" : o.getName());
        return a.compareToIgnoreCase(b);
    }

    private static int rank(int role) {
        return role == GroupMemberRoleType.GROUP_ROLE_TYPE_HOST ? 0 : (role == GroupMemberRoleType.GROUP_ROLE_TYPE_ADMIN ? 1 : 2);
    }
}
