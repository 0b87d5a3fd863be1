package com.zalmevel.app.imlib.utils;

public class ChatMessageHistoryTempCache {
    private com.zalmevel.app.imlib.sdk.param.ChatMessageHistory chatMessageHistory;
    public static com.zalmevel.app.imlib.utils.ChatMessageHistoryTempCache getInstance() {
        // TODO-BODY
        return null;
    }
    public void setChatMessageHistory(com.zalmevel.app.imlib.sdk.param.ChatMessageHistory a0) {
        this.chatMessageHistory = a0;
    }
}
