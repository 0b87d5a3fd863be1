package com.zalmevel.app.imlib.utils;

import android.util.Log;

/**
 * Tagged log of the IM library.
 */
public class LogUtils {
    public static boolean debug = true;

    public static void d(String tag, Object msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(Object tag, Object msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * Logs msg with the stack of the caller.
     */
    public static void stackTrace(String tag, String msg) {
        Log.d(tag, msg, new Throwable("stack trace"));
    }
}
