package com.zalmevel.app.util.thirdlogin.utils;

/** App ids of the third-party sign-in SDKs, set at start from GetPrivacyInfoUtils. */
public class LoginConstants {
    public static String LOGIN_WECHAT_APP_ID = "";
    public static String LOGIN_WECHAT_APP_SECRET = "";
    public static String LOGIN_QQ_ID = "";
    public static String LOGIN_WEIBO_KEY = "";
}
