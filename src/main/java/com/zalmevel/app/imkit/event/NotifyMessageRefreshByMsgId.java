package com.zalmevel.app.imkit.event;

/**
 * Asks the message list to redraw the message with this id.
 */
public class NotifyMessageRefreshByMsgId {

    public String msgId;

    public NotifyMessageRefreshByMsgId(String msgId) {
        this.msgId = msgId;
    }
}
