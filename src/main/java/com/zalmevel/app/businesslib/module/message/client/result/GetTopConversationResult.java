package com.zalmevel.app.businesslib.module.message.client.result;

import java.util.List;

/**
 * Reply of the top-menu list: one entry per item pinned above the conversation list.
 */
public class GetTopConversationResult extends MessageBaseResult {
    private List<GetTopConversationData> data;

    public List<GetTopConversationData> getData() {
        return data;
    }
}
