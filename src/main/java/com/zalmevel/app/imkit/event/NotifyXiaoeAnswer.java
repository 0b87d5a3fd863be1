/*
 * Event carrying the FAQ data found for one message, keyed by that message's id.
 */
package com.zalmevel.app.imkit.event;

import com.zalmevel.app.imlib.domain.FaqData;

/**
 * FAQ answers found for a message.
 */
public class NotifyXiaoeAnswer {

    public String msgId;
    public FaqData data;

    public NotifyXiaoeAnswer(String msgId, FaqData data) {
        this.msgId = msgId;
        this.data = data;
    }
}
