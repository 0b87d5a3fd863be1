package com.zalmevel.app.businesskit.util;

import android.text.TextUtils;

import com.zalmevel.app.imlib.domain.UIMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns a copy of a message into a text message holding the part of it the user picked
 * (selection, translation), for forwarding or for the to-do list. The copies are kept by message
 * id, so the to-do page can still show one the server no longer returns.
 */
public class ParcelCopyUtil {

    private static final int MAX_CACHED = 200;
    private static final ParcelCopyUtil INSTANCE = new ParcelCopyUtil();

    private final Map<String, UIMessage> todoCache = new LinkedHashMap<String, UIMessage>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, UIMessage> eldest) {
            return size() > MAX_CACHED;
        }
    };

    public static ParcelCopyUtil getIntance() {
        return INSTANCE;
    }

    /**
     * Makes copy a text message (type 1) whose content is text: HTML-escaped when isTranscode,
     * with non-breaking spaces made plain and the ends trimmed when needProcessWhiteSpace.
     */
    public static UIMessage tranformMsgTxt(UIMessage copy, String text, boolean isTranscode, boolean needProcessWhiteSpace) {
        if (copy == null) {
            return null;
        }
        String content = text == null ? "" : text;
        if (needProcessWhiteSpace) {
            content = content.replace('\u00a0', ' ').trim();
        }
        if (isTranscode) {
            content = TextUtils.htmlEncode(content);
        }
        copy.messageType = 1;
        copy.content = content;
        copy.selectString = null;
        copy.translation_str = null;
        if (!TextUtils.isEmpty(copy.id)) {
            synchronized (INSTANCE.todoCache) {
                INSTANCE.todoCache.put(copy.id, copy);
            }
        }
        return copy;
    }

    /** The text copy made of the message with this id, or null. */
    public UIMessage getTodoCacheMessage(String messageId) {
        synchronized (todoCache) {
            return messageId == null ? null : todoCache.get(messageId);
        }
    }
}
