package com.zalmevel.app.imlib.domain;

/**
 * One forwarded message as it was sent to one conversation.
 */
public class CombineForwardResult {
    public UIMessage message;
    public ChatTarget chatTarget;

    public CombineForwardResult(UIMessage message, ChatTarget chatTarget) {
        this.message = message;
        this.chatTarget = chatTarget;
    }
}
