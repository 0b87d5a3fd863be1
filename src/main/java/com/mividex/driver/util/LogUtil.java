/*
 * Static wrappers over android.util.Log at debug, info and error level. The single-argument forms
 * use TAG; the two-argument forms use the given tag, or TAG when it is null or empty.
 * String.valueOf turns a null message into the text "null".
 */
package com.mividex.driver.util;

import android.util.Log;

/**
 * Driver log: every message goes to android.util.Log under the driver's tag, or the tag given.
 */
public class LogUtil {
    public static final String TAG = "MividexDriver";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
    }
}
