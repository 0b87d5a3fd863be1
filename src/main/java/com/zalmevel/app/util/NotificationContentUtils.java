package com.zalmevel.app.util;

import com.zalmevel.app.util.utils.StringUtil;

/** Notification text: HTML entities decoded, tags and line breaks flattened. */
public class NotificationContentUtils {

    public static String getFormatWords(String content) {
        if (content == null) {
            return null;
        }
        String s = content.replaceAll("<[^>]+>", "");
        s = StringUtil.unescapeHtml4(s);
        return s == null ? null : s.replaceAll("[\\r\\n]+", " ").trim();
    }
}
