package com.zalmevel.app.businesskit.event;

/** Posted when the unread count of the user's other teams changes; the top bar shows it. */
public class TopBadgeCountEvent {

    public int otherAllUnreadCount;

    public TopBadgeCountEvent(int otherAllUnreadCount) {
        this.otherAllUnreadCount = otherAllUnreadCount;
    }
}
