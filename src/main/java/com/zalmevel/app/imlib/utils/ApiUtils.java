/*
 * Assembles a static map image request string for one coordinate, and holds a fixed helper avatar
 * address.
 */
package com.zalmevel.app.imlib.utils;

import com.zalmevel.app.util.Constants;

public class ApiUtils {
    public static final String URL_HELPER_AVATAR = "http://cdn.vendor.example/app/img/logo/logo-72.png";

    public static String getLatLngUrl(double lat, double lng) {
        String baseUrl = "http://restapi.amap.com/v3/staticmap?";
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append("location=");
        // Longitude comes before latitude in both the location and the marker, so lat 31.2 with
        // lng 121.4 yields "121.4,31.2".
        sb.append(lng);
        sb.append(",");
        sb.append(lat);
        sb.append("&");
        sb.append("zoom=13&scale=2&size=200*100&markers=mid,,A:");
        sb.append(lng);
        sb.append(",");
        sb.append(lat);
        sb.append("&key=");
        sb.append(Constants.MAP_A_MAP_WEB_KEY);
        return sb.toString();
    }
}
