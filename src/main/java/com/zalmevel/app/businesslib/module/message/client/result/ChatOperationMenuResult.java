package com.zalmevel.app.businesslib.module.message.client.result;

import java.util.List;

/**
 * Reply of the share/"more" menu list.
 */
public class ChatOperationMenuResult extends MessageBaseResult {
    private List<ChatOperationMenu> data;

    public List<ChatOperationMenu> getData() {
        return data;
    }
}
