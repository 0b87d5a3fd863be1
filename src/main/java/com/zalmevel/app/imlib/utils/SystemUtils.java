package com.zalmevel.app.imlib.utils;

public class SystemUtils {
    public static Object copyToClipboard(android.app.Activity a0, String a1) {
        // TODO-BODY
        return null;
    }
    public static Object copyToClipboard(android.content.Context a0, String a1) {
        // TODO-BODY
        return null;
    }
    public static String getCurrentProcessName(android.content.Context a0) {
        // TODO-BODY
        return null;
    }
}
