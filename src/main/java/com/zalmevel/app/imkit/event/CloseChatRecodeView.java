package com.zalmevel.app.imkit.event;

/**
 * Closes the chat-record page; a non-zero groupId opens that group's conversation instead.
 */
public class CloseChatRecodeView {

    public long groupId;

    public CloseChatRecodeView(long groupId) {
        this.groupId = groupId;
    }
}
