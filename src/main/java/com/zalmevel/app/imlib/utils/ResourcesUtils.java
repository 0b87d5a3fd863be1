package com.zalmevel.app.imlib.utils;

public class ResourcesUtils {
    public static Object getColor(Object a0) {
        // TODO-BODY
        return null;
    }
    public static Object getDimensionPixelSize(Object a0) {
        // TODO-BODY
        return null;
    }
    public static int getFileIconByName(String a0) {
        // TODO-BODY
        return 0;
    }
    public static String getNoticeStyleTip(com.zalmevel.app.imlib.domain.ChatTarget a0, com.zalmevel.app.imlib.domain.UIMessage a1) {
        // TODO-BODY
        return null;
    }
    public static String getSecretConversationSubTitle() {
        // TODO-BODY
        return null;
    }
    public static String getSecretNotificationSubTitle(com.zalmevel.app.imlib.domain.ChatTarget a0) {
        // TODO-BODY
        return null;
    }
    public static String getString(Object a0) {
        // TODO-BODY
        return null;
    }
    public static String getString(Object a0, String a1, Object a2) {
        // TODO-BODY
        return null;
    }
    public static String getString(Object a0, String a1, String a2) {
        // TODO-BODY
        return null;
    }
    public static String getString(Object a0, String a1, String a2, String a3) {
        // TODO-BODY
        return null;
    }
    public static String getString(Object a0, int a1, String a2) {
        // TODO-BODY
        return null;
    }
    public static Object getTypeString(int a0) {
        // TODO-BODY
        return null;
    }
    public static android.net.Uri resourceIdToUri(Object a0) {
        // TODO-BODY
        return null;
    }
}
