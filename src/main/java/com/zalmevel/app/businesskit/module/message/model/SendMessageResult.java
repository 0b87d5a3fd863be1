/*
 * Each result comes from one of three factories that fix which fields are set: message is non-null
 * only for success, chatTarget is null only for a share failure, and msgObject is whatever was
 * passed in.
 */
package com.zalmevel.app.businesskit.module.message.model;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * Outcome of sending one message object to one chat target: the entity share failed before the
 * send, the send failed, or the message went out (message is the sent UI message).
 */
public class SendMessageResult {

    /**
     * Only compared for equality by the is-methods; the numbers carry no order.
     */
    public static final int SUCCESS = 3;
    public static final int ADD_SHARE_FAILED = 1;
    public static final int SEND_FAILED = 2;

    /**
     * Private, so callers test the outcome through the three is-methods.
     */
    private final int status;
    public final MsgObject msgObject;
    public final UIMessage message;
    public final ChatTarget chatTarget;

    private SendMessageResult(int status, MsgObject msgObject, UIMessage message, ChatTarget chatTarget) {
        this.status = status;
        this.msgObject = msgObject;
        this.message = message;
        this.chatTarget = chatTarget;
    }

    /**
     * No target or sent message is recorded for this outcome.
     */
    public static SendMessageResult addShareFailed(MsgObject msgObject) {
        return new SendMessageResult(ADD_SHARE_FAILED, msgObject, null, null);
    }

    public static SendMessageResult sendFailed(MsgObject msgObject, ChatTarget chatTarget) {
        return new SendMessageResult(SEND_FAILED, msgObject, null, chatTarget);
    }

    public static SendMessageResult success(MsgObject msgObject, UIMessage message, ChatTarget chatTarget) {
        return new SendMessageResult(SUCCESS, msgObject, message, chatTarget);
    }

    public boolean isAddShareFailed() {
        return status == ADD_SHARE_FAILED;
    }

    public boolean isSendFailed() {
        return status == SEND_FAILED;
    }

    public boolean isSuccess() {
        return status == SUCCESS;
    }
}
