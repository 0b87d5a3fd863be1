package com.zalmevel.app.imlib.model;

/**
 * A participant of an audio/video call: uid, role (1 member, 3 caller) and cid.
 */
public class MemberDetail {
    private final String uid;
    private final int role;
    private final String cid;

    public MemberDetail(String uid, int role, String cid) {
        this.uid = uid;
        this.role = role;
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public int getRole() {
        return role;
    }

    public String getCid() {
        return cid;
    }
}
