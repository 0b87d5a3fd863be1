package log;

import android.util.Log;

/**
 * Log of the certificate signing flow.
 */
public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
