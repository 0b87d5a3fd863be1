// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/** Player debug logging switch. */
public class Debuger {
    private static boolean sDebug;

    public static void enable() {
        sDebug = true;
    }

    public static void printfLog(String log) {
        if (sDebug) Log.i("GSYVideoPlayer", log);
    }
}
