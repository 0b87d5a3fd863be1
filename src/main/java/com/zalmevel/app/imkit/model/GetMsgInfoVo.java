package com.zalmevel.app.imkit.model;

import com.zalmevel.app.imlib.domain.ChatTarget;

/**
 * Which chat a message-detail request is about.
 */
public class GetMsgInfoVo {

    private ChatTarget chatTarget;

    public ChatTarget getChatTarget() {
        return chatTarget;
    }

    public void setChatTarget(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
    }
}
