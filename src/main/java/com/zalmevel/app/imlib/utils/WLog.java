/*
 * Writes to Android's log under a default tag that can be changed; debug lines are dropped once
 * init turns debug off, and error lines are always written.
 */
package com.zalmevel.app.imlib.utils;

import android.util.Log;

/**
 * Log of the IM library; debug lines are written only after init(true, ...).
 */
public class WLog {
    /**
     * True until init says otherwise, so d writes even before any init.
     */
    private static boolean debug = true;
    private static String defaultTag = "IM_SDK";

    public static void init(boolean isDebug, String tag) {
        debug = isDebug;
        // A null tag keeps the current default, so init(false, null) changes only the debug
        // switch.
        if (tag != null) {
            defaultTag = tag;
        }
    }

    public static void d(String msg) {
        d(defaultTag, msg);
    }

    public static void d(Object tag, String msg) {
        if (debug) {
            Log.d(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(defaultTag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
