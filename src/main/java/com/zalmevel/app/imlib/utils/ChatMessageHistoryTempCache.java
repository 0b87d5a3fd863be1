/*
 * Keeps one chat history in a process-wide singleton, so one screen can store it and the next can
 * read it.
 */
package com.zalmevel.app.imlib.utils;

import com.zalmevel.app.imlib.sdk.param.ChatMessageHistory;

/**
 * Holds the chat history being handed from one screen to the next.
 */
public class ChatMessageHistoryTempCache {
    private static final ChatMessageHistoryTempCache INSTANCE = new ChatMessageHistoryTempCache();
    /**
     * Holds only the last history set; it is null before the first set and stays until it is
     * replaced.
     */
    private ChatMessageHistory chatMessageHistory;

    public static ChatMessageHistoryTempCache getInstance() {
        return INSTANCE;
    }

    public void setChatMessageHistory(ChatMessageHistory history) {
        this.chatMessageHistory = history;
    }

    public ChatMessageHistory getChatMessageHistory() {
        return chatMessageHistory;
    }
}
