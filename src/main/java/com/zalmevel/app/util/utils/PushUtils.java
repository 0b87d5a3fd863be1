package com.zalmevel.app.util.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Which system push fits this phone, as the callers compare it: "sys_emui" (Huawei), "sys_miui"
 * (Xiaomi), "sys_google" (Google), or "" (the other vendors' services answer for themselves).
 */
public class PushUtils {

    public static String getSystem() {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (m.contains("huawei")) {
            return "sys_emui";
        } else if (m.contains("xiaomi") || m.contains("redmi")) {
            return "sys_miui";
        } else if (m.contains("google")) {
            return "sys_google";
        }
        return "";
    }
}
