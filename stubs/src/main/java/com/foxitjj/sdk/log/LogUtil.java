// Stand-in for the Foxit OFD/PDF SDK's log helper (com.foxitjj.sdk.log.LogUtil): writes to android.util.Log.
package com.foxitjj.sdk.log;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void exception(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
