package com.zalmevel.app.imlib.utils;

public class XiaoeAnswerUtils {
    public static final int UPDATE_TIME = 1;
    public static final int XIAOE_LINK = 2;
    public static com.zalmevel.app.imlib.domain.FaqData getFaqDataFromDb(String a0) {
        // TODO-BODY
        return null;
    }
    public static Integer getItemLayoutHeight(String a0) {
        // TODO-BODY
        return null;
    }
    public static String getKey(String a0) {
        // TODO-BODY
        return null;
    }
    public static Object getXiaoeLoad(String a0) {
        // TODO-BODY
        return null;
    }
    public static Object isEnable(com.zalmevel.app.imlib.domain.UIMessage a0, com.zalmevel.app.imlib.domain.ChatTarget a1) {
        // TODO-BODY
        return null;
    }
    public static void saveItemLayoutHeight(String a0, int a1) {
        // TODO-BODY
    }
    public static void saveXiaoeAnswerToDb(com.zalmevel.app.imlib.domain.FaqData a0, String a1) {
        // TODO-BODY
    }
    public static void saveXiaoeLoad(String a0, boolean a1) {
        // TODO-BODY
    }
}
