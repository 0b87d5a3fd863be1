package com.zalmevel.app.imkit.model;

/**
 * A person (cid, uid) or a group (id) with its display name, as the message-watch request sends
 * them.
 */
public class InfoParam {
    public String id;
    public String cid;
    public String uid;
    public String name;
}
