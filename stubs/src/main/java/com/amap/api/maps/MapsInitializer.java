// Stand-in for the AMap map SDK's MapsInitializer: keeps the map key set at start.
package com.amap.api.maps;

public class MapsInitializer {
    private static String apiKey;

    public static void setApiKey(String key) {
        apiKey = key;
    }
}
