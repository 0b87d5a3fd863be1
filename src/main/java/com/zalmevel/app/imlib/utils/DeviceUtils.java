package com.zalmevel.app.imlib.utils;

public class DeviceUtils {
    public static long getAppVersion(android.app.Activity a0) {
        // TODO-BODY
        return 0;
    }
    public static boolean isNotificationEnabled(android.content.Context a0) {
        // TODO-BODY
        return false;
    }
}
