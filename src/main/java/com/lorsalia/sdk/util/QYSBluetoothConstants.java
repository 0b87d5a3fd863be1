/*
 * Holds the '#...$' command and reply strings that the connecter writes and compares, and two
 * parsers that read the first run of digits from a reply.
 */
package com.lorsalia.sdk.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class QYSBluetoothConstants {

    /**
     * Reply prefixes are matched with startsWith; the full replies are matched with equals.
     */
    public static final String USE_DEVICE_LEFT_HEAD = "#SOXEAG=";
    public static final String USE_DEVICE_RECEIVE_SUCCESS = "#R1UTBNCM$";
    public static final String BATTERY_LOW = "#ERLOQS2G$";

    public static final String LOCK = "#AHCF4A$";

    public static final String USE_FORMAT = "#FTVRC8F=%s$"; //  设置次数
    public static final String DEVICE_CONFIG = "#FWVER$"; // 查询设备信息
    public static final String DEVICE_INFO = "#FWVER=V"; // 设备信息

    public static final String AREA_ENABLE = "#IRENABLE$";// 打开红外感应区
    public static final String AREA_DISABLE = "#IRDISABLE$";// 关闭红外感应区

    private static final String SEAL_OUT = "#A0LPSK3MQX$";
    private static final String SEAL_OUT_DONE = "#CV2BQ6KFDSD$";

    public static final String LONG_PRESS = "$PRESSTOOLONG#";
    public static final String BATTERY_ORDER = "#HJF5FE$";
    public static final String BATTERY_RETURN = "#BN8XST=";

    /**
     * Returns the first run of digits, e.g. "#SOXEAG=12$" gives 12, or 0 when there are none; a
     * run too long for an int throws.
     */
    public static int getLeftCount(String answer) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(answer);
        if (matcher.find()) {
            return Integer.parseInt(matcher.group());
        } else {
            return 0;
        }
    }

    public static int getPower(String info) {
        // The prefix is stripped first because it contains an 8: "#BN8XST=70$" becomes "70$" and
        // gives 70 rather than 8.
        String deviceInfo = info.replaceAll(BATTERY_RETURN, "");
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(deviceInfo);
        if (matcher.find()) {
            return Integer.parseInt(matcher.group());
        } else {
            return 0;
        }
    }
}
