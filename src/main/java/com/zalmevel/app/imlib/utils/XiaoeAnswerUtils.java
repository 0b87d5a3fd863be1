package com.zalmevel.app.imlib.utils;

import android.text.TextUtils;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.FaqData;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State of the assistant's suggested answers under received messages: the service link the server
 * configures, and per message the loaded answer, its loading flag and its view height.
 */
public class XiaoeAnswerUtils {
    /** When the link was last configured (ms). */
    public static long UPDATE_TIME = 0;
    /** The assistant service's link; empty while the feature is off. */
    public static String XIAOE_LINK = "";

    private static final Map<String, FaqData> answers = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> loading = new ConcurrentHashMap<>();
    private static final Map<String, Integer> heights = new ConcurrentHashMap<>();

    /** Answers are offered under text messages others sent, while the link is configured. */
    public static boolean isEnable(UIMessage message, ChatTarget target) {
        return !TextUtils.isEmpty(XIAOE_LINK) && message != null && message.messageType == UIMessageType.TYPE_TXT
                && message.sender != null && !message.sender.isLoginUser() && target != null;
    }

    /** The key answers of msgId are kept under. */
    public static String getKey(String msgId) {
        return "xiaoe_" + msgId;
    }

    public static FaqData getFaqDataFromDb(String key) {
        return key == null ? null : answers.get(key);
    }

    public static void saveXiaoeAnswerToDb(FaqData data, String key) {
        if (key != null && data != null) {
            answers.put(key, data);
        }
    }

    public static boolean getXiaoeLoad(String key) {
        Boolean value = key == null ? null : loading.get(key);
        return value != null && value;
    }

    public static void saveXiaoeLoad(String key, boolean isLoading) {
        if (key != null) {
            loading.put(key, isLoading);
        }
    }

    /** The last measured height of msgId's answer view, or null. */
    public static Integer getItemLayoutHeight(String msgId) {
        return msgId == null ? null : heights.get(msgId);
    }

    public static void saveItemLayoutHeight(String msgId, int height) {
        if (msgId != null) {
            heights.put(msgId, height);
        }
    }
}
