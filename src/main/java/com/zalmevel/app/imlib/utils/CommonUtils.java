/*
 * Static helpers for coordinate conversion, comparing longs, turning an exception into text and
 * checking for empty collections.
 */
package com.zalmevel.app.imlib.utils;

import com.zalmevel.app.imlib.domain.LatLng;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;

/**
 * Small helpers of the IM library.
 */
public class CommonUtils {
    /**
     * Pi scaled by 3000/180; the formulas below multiply offsets by it before taking sine and
     * cosine.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * Converts a BD-09 coordinate into GCJ-02.
     */
    public static LatLng bdDecrypt(double bdLat, double bdLon) {
        // Removes the fixed offsets, turns the point into radius z and angle theta, and corrects
        // each by a small sine or cosine term. It then builds the result from z·sin(theta), passed
        // first, and z·cos(theta), passed second.
        double x = bdLon - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }

    public static int compare(long a, long b) {
        return Long.compare(a, b);
    }

    /**
     * The exception with its stack as text.
     */
    public static String convertException(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static boolean isEmpty(Collection<?> collection) {
        // A null collection counts as empty, so callers need no separate null check.
        return collection == null || collection.isEmpty();
    }
}
