package com.zalmevel.app.imkit.provider;

/**
 * Marker of a host that renders the conversation list (extended by
 * ConversationListBehaviorListener).
 */
public interface ConversationListRender {
}
