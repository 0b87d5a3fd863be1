/*
 * Static logging helpers over android.util.Log. The one-argument forms use the fixed tag, and
 * every call does nothing while enable is false.
 */
package com.zalmevel.app.util.log;

import android.util.Log;

/** The app's log: android.util.Log with a default tag, switchable with setEnable. */
public class AppLog {

    private static final String TAG = "EMobile";
    /**
     * volatile so that a setEnable call made on one thread is seen by logging calls on other
     * threads.
     */
    private static volatile boolean enable = true;

    public static void setEnable(boolean on) {
        enable = on;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, Object msg) {
        if (enable) {
            // A Throwable is passed to Log with its message, so the stack trace is logged.
            // String.valueOf turns a null message into "null" instead of failing.
            if (msg instanceof Throwable) {
                Log.d(tag, String.valueOf(((Throwable) msg).getMessage()), (Throwable) msg);
            } else {
                Log.d(tag, String.valueOf(msg));
            }
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Object msg) {
        if (enable) {
            if (msg instanceof Throwable) {
                Log.e(tag, String.valueOf(((Throwable) msg).getMessage()), (Throwable) msg);
            } else {
                Log.e(tag, String.valueOf(msg));
            }
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, Object msg) {
        if (enable) {
            // Unlike d and e, there is no Throwable branch here or in w, so a Throwable is logged
            // only as its toString text.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, Object msg) {
        if (enable) {
            Log.w(tag, String.valueOf(msg));
        }
    }
}
