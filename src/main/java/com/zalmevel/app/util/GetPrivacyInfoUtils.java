package com.zalmevel.app.util;

/**
 * Third-party app ids/secrets and the update-reply key. These values are not part of this source
 * tree; they come from the build's private configuration, which this build does not have, so every
 * value is empty (third-party sign-in and the encrypted update reply are then unavailable).
 */
public class GetPrivacyInfoUtils {

    private static String value(String name) {
        return "";
    }

    public static String stringGetKey() {
        return value("update_key");
    }

    public static String getPlayStoreWXAppId() {
        return value("play_wx_app_id");
    }

    public static String getPlayStoreWXAppSecret() {
        return value("play_wx_app_secret");
    }

    public static String getPlayStoreQQId() {
        return value("play_qq_id");
    }

    public static String getPlayStoreWeiBoId() {
        return value("play_weibo_id");
    }

    public static String getInsideWXAppId() {
        return value("inside_wx_app_id");
    }

    public static String getInsideWXAppSecret() {
        return value("inside_wx_app_secret");
    }

    public static String getInsideQQId() {
        return value("inside_qq_id");
    }

    public static String getInsideWeiBoId() {
        return value("inside_weibo_id");
    }

    public static String getE10WXAppId() {
        return value("e10_wx_app_id");
    }

    public static String getE10WXAppSecret() {
        return value("e10_wx_app_secret");
    }
}
