package com.garsadex.sdk.utils;

import android.util.Log;

/**
 * Log of the VPN/SSO SDK, written through android.util.Log.
 */
public class SFLogN {
    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Exception e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
