package com.zalmevel.app.businesskit.event;

/** Posted when the unread count of the pinned conversations changes. */
public class TopConversationUnreadCountChangedEvent {
}
