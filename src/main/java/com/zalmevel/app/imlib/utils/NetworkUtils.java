package com.zalmevel.app.imlib.utils;

public class NetworkUtils {
    public static Object getNetworkType(android.app.Activity a0) {
        // TODO-BODY
        return null;
    }
    public static Object isConnected(Object a0) {
        // TODO-BODY
        return null;
    }
    public static Object isConnected(android.app.Activity a0) {
        // TODO-BODY
        return null;
    }
    public static Object isConnected(android.content.Context a0) {
        // TODO-BODY
        return null;
    }

    public static class NetworkType {
        public static final int NETWORK_WIFI = 1;
    }
}
