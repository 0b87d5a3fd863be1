/*
 * A group member's cid, uid and role type, plus a flag for whether this is the logged-in user; all
 * read-only.
 */
package com.zalmevel.app.imlib.model;

public class GroupMemberData {
    private String cid;
    private int role_type;
    private String uid;
    private boolean loginUser;
    public String getCid() {
        return cid;
    }
    public int getRole_type() {
        return role_type;
    }
    public String getUid() {
        return uid;
    }
    public boolean isLoginUser() {
        return loginUser;
    }
}
