package com.zalmevel.app.util.utils;

import android.os.Build;

import java.util.Locale;

/** Which vendor push service fits this phone: "huawei", "xiaomi", "oppo", "vivo", "honor" or "". */
public class PushUtils {

    public static String getSystem() {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (m.contains("honor")) {
            return "honor";
        } else if (m.contains("huawei")) {
            return "huawei";
        } else if (m.contains("xiaomi") || m.contains("redmi")) {
            return "xiaomi";
        } else if (m.contains("oppo") || m.contains("oneplus") || m.contains("realme")) {
            return "oppo";
        } else if (m.contains("vivo")) {
            return "vivo";
        }
        return "";
    }
}
