/*
 * Read-only profile record of seven strings with getters only; nothing in this class sets the
 * fields, so outside it only reflection can fill them.
 */
package com.zalmevel.app.imlib.model;

/**
 * A user's profile as the IM server answers it.
 */
public class UserDetail {
    private String cid;
    private String uid;
    private String name;
    private String avatar;
    private String department;
    private String position;
    private String sysId;

    public String getCid() {
        return cid;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }

    public String getSysId() {
        return sysId;
    }
}
