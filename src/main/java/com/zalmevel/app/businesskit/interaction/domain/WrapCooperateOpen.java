package com.zalmevel.app.businesskit.interaction.domain;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.util.cache.GsonUtil;

/**
 * What the schedule module is opened with from a chat message ("to arrangement", "to memo"): the
 * kind of opening, the message and the chat it came from, handed over as JSON.
 */
public class WrapCooperateOpen {

    private String openType;
    private UIMessage message;
    private ChatTarget chatTarget;
    private String conversationType;
    private String chatTargetName;

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setMessage(UIMessage message) {
        this.message = message;
    }

    public void setChatTarget(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public void setChatTargetName(String chatTargetName) {
        this.chatTargetName = chatTargetName;
    }

    public String generateJson() {
        return GsonUtil.toJson(this);
    }
}
