/*
 * Holds the unread count that a top-menu item's count URL returns. count stays 0 unless set.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

public class GetTopConversationUnreadCountData {
    private int count;

    public int getCount() {
        return count;
    }
}
