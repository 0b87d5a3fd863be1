package com.zalmevel.app.businesskit.module.message.event;

import com.zalmevel.app.imlib.domain.ConversationItem;

/**
 * Posted on the EventBus when a top-menu item above the conversation list is switched on or off.
 */
public class TopConversationChangedEvent {
    public final ConversationItem item;
    public final boolean enabled;

    public TopConversationChangedEvent(ConversationItem item, boolean enabled) {
        this.item = item;
        this.enabled = enabled;
    }
}
