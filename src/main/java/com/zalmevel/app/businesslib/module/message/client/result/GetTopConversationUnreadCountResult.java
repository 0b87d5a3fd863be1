package com.zalmevel.app.businesslib.module.message.client.result;

/**
 * Reply of a top-menu item's count URL.
 */
public class GetTopConversationUnreadCountResult extends MessageBaseResult {
    private GetTopConversationUnreadCountData data;

    public GetTopConversationUnreadCountData getData() {
        return data;
    }
}
