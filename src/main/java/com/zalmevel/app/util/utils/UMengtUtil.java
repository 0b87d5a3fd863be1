package com.zalmevel.app.util.utils;

import android.app.Activity;

import com.zalmevel.app.util.log.AppLog;

/** Usage statistics start-up. No statistics SDK is part of this build, so only the call is logged. */
public class UMengtUtil {

    public static void initUmeng(Activity activity) {
        AppLog.i("UMengtUtil", "statistics not included in this build");
    }
}
