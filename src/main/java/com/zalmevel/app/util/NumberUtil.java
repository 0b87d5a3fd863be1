/*
 * Converts loosely typed values to int or long without throwing. null gives the default, a Number
 * is narrowed directly, and anything else is parsed from its trimmed toString.
 */
package com.zalmevel.app.util;

/** Number parsing that never throws: bad or empty text gives the default (0 unless given). */
public class NumberUtil {

    public static int parseInt(Object value) {
        return parseInt(value, 0);
    }

    public static int parseInt(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            // Narrowing follows the Number's own intValue, so a Double 2.7 gives 2.
            return ((Number) value).intValue();
        }
        try {
            String s = value.toString().trim();
            // Text with a dot is parsed as a double and truncated toward zero, so "3.9" gives 3
            // and "-3.9" gives -3. Text like "abc" or "" throws NumberFormatException and yields
            // the default.
            return s.contains(".") ? (int) Double.parseDouble(s) : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(Object value) {
        return parseLong(value, 0L);
    }

    public static long parseLong(Object value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            String s = value.toString().trim();
            // Same dot rule as parseInt, so "12.8" gives 12L.
            return s.contains(".") ? (long) Double.parseDouble(s) : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
