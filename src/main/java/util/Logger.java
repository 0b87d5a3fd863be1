package util;

import android.util.Log;

/**
 * Log of the certificate SDK's network layer.
 */
public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
