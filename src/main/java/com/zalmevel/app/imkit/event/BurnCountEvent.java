package com.zalmevel.app.imkit.event;

import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * Tick of a burn-after-reading countdown; isBurn is true once the message is burnt.
 */
public class BurnCountEvent {

    public UIMessage message;
    public boolean isBurn;

    public BurnCountEvent(UIMessage message, boolean isBurn) {
        this.message = message;
        this.isBurn = isBurn;
    }
}
