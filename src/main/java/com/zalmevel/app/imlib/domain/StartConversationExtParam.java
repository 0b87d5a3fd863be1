/*
 * Option holder with one flag, onlySelectChatHistory, which is false until the setter changes it.
 */
package com.zalmevel.app.imlib.domain;

public class StartConversationExtParam {
    private boolean onlySelectChatHistory;
    public StartConversationExtParam() {
    }
    public boolean isOnlySelectChatHistory() {
        return onlySelectChatHistory;
    }
    public void setOnlySelectChatHistory(boolean onlySelectChatHistory) {
        this.onlySelectChatHistory = onlySelectChatHistory;
    }
}
