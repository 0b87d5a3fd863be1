/*
 * Static helpers working on plain doubles: a conversion each way between gcj02 and bd09, and a
 * great-circle distance. The returned arrays put latitude first, matching the argument order.
 */
package com.zalmevel.maplocation.location;

/**
 * 坐标转换与距离计算。数组均为 {纬度, 经度}
 */
public class LatLngUtils {
    /**
     * Pi scaled by 3000/180, used for the small sine and cosine corrections in both conversions.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    /**
     * Equatorial radius in metres, so the distance comes out in metres.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * 国测局坐标(gcj02) 转 百度坐标(bd09)
     */
    public static double[] gcj02ToBd09(double lat, double lon) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        // The 0.006 and 0.0065 offsets are added after the rotation, and bd09ToGcj02 subtracts
        // them before undoing it.
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /**
     * 百度坐标(bd09) 转 国测局坐标(gcj02)
     */
    public static double[] bd09ToGcj02(double lat, double lon) {
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    /**
     * 两点间的球面距离(米)
     */
    public static double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat1 - radLat2;
        double dLon = Math.toRadians(lon1) - Math.toRadians(lon2);
        // Haversine formula: s is the central angle in radians; for example, 0.001 rad times the
        // radius gives about 6378 metres.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(dLon / 2), 2)));
        return s * EARTH_RADIUS;
    }
}
