package com.zalmevel.app.businesskit.takephoto.util;

/**
 * Empty-text checks: null and "" are empty (callers test the text "null" themselves).
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
