package com.zalmevel.app.imlib.domain;

/**
 * One conversation found by a search: its target, session type, title, icon and match.
 */
public class UISearchSessionItem {
    /** Session type (ConversationType value) of the conversation. */
    public int type;
    /** The group's extension data as the search reply sent it. */
    public Object ext;
    public com.zalmevel.app.imlib.domain.ChatTarget chatTarget;
    public Object ext_type;
    public com.zalmevel.app.imlib.callback.result.ExtInfo gext;
    public String icon;
    public long last_time;
    public Object match;
    public String name;
    public String remark;
    public UISearchSessionItem() {
    }
}
