package com.zalmevel.app.businesskit.event;

/** Posted when a group's members changed, so screens showing its member count refresh. */
public class GroupNumberRefreshEvent {

    public final String action;

    public GroupNumberRefreshEvent(String action) {
        this.action = action;
    }
}
