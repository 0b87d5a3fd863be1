// Stand-in for the Tencent location SDK's TencentLocationManagerOptions: keeps the key the app
// fetched at start; TencentLocationManager refuses requests while none is set.
package com.tencent.map.geolocation;

public class TencentLocationManagerOptions {
    private static String key;
    private static String extraKey;
    private static boolean debuggable;

    public static void setKey(String k) {
        key = k;
    }

    public static void setExtraKey(String k) {
        extraKey = k;
    }

    public static void setDebuggable(boolean d) {
        debuggable = d;
    }

    public static String getKey() {
        return key;
    }
}
