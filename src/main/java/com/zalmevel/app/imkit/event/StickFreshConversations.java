package com.zalmevel.app.imkit.event;

/**
 * Sticky request to reload the conversation list (posted after login).
 */
public class StickFreshConversations {
}
