/*
 * Writes debug and error log lines under one fixed tag, building each message with String.format
 * before passing it to LogUtils.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import com.zalmevel.app.imlib.utils.LogUtils;

public class SelectUserLogger {

    public static final String TAG = "SelectUserLogger";

    public static void log(String message, Object... args) {
        LogUtils.d(TAG, String.format(message, args));
    }

    public static void loge(String message, Object... args) {
        LogUtils.e(TAG, String.format(message, args));
    }


}
