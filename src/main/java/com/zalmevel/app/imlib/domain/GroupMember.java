package com.zalmevel.app.imlib.domain;

/**
 * A member of a group: the user with the role (GroupMemberRoleType) they hold in it.
 */
public class GroupMember extends UserInfo {
    private int roleType;
    private String pinyin;
    private UiDeviceInfo onlineInfo;
    private int identity_open_status;
    private String ruleTag;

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

    public String getRuleTag() {
        return ruleTag;
    }
}
