package com.zalmevel.app.businesskit.module.message.model;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * A message as sent, with the chat it was sent to.
 */
public class ChatTargetAndUIMessage {
    public final ChatTarget chatTarget;
    public final UIMessage uiMessage;

    public ChatTargetAndUIMessage(ChatTarget chatTarget, UIMessage uiMessage) {
        this.chatTarget = chatTarget;
        this.uiMessage = uiMessage;
    }
}
