package com.zalmevel.app.imkit.utils;

import android.text.TextUtils;
import android.util.Log;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * "+1" (repeat the message) support for group chats: the group's latest messages, which the
 * business side hands to its pages as JSON.
 */
public class AddOneUtils {

    private static final String TAG = "AddOneUtils";
    private static final int PAGE_SIZE = 20;
    private static final long TIMEOUT_SECONDS = 10;

    private AddOneUtils() {
    }

    /**
     * The latest messages (newest first) of the group conversationId ("g_" + group id, or the bare
     * group id), read from the IM server; empty when the id is not a group's or the server fails.
     * Blocks until the reply comes: call it off the main thread.
     */
    public static List<UIMessage> getGroupMessageList(String conversationId) {
        List<UIMessage> result = new ArrayList<>();
        if (TextUtils.isEmpty(conversationId)) {
            return result;
        }
        String id = conversationId.startsWith("g_") ? conversationId.substring(2) : conversationId;
        long groupId;
        try {
            groupId = Long.parseLong(id);
        } catch (NumberFormatException e) {
            return result;
        }
        try {
            result.addAll(WeaverIMClient.getInstance()
                    .searchMessage(ChatTarget.getGroupMsgTarget(groupId), null, PAGE_SIZE, 1)
                    .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .blockingGet());
        } catch (Exception e) {
            Log.e(TAG, "getGroupMessageList failed", e);
        }
        return result;
    }
}
