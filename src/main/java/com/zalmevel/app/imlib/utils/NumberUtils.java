/*
 * Parses text into numbers without throwing. Each parser trims the text and returns a default, 0
 * unless one is given, for null, blank or malformed input.
 */
package com.zalmevel.app.imlib.utils;

import android.text.TextUtils;

/**
 * Lenient number parsing: text that is no number gives the default.
 */
public class NumberUtils {

    /**
     * Only text whose every char is a digit passes, so a sign or decimal point gives false; length
     * is not bounded, so a long run of digits passes here but still fails toInt.
     */
    public static boolean isDigits(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static int toInt(String text) {
        return toInt(text, 0);
    }

    public static int toInt(String text, int defaultValue) {
        // Catching Exception covers null text, where trim throws NullPointerException, as well as
        // bad formats and out-of-range values such as "3000000000", which all give defaultValue.
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long toLong(String text) {
        return toLong(text, 0);
    }

    public static long toLong(String text, long defaultValue) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float toFloat(String text) {
        // Unlike toInt and toLong there is no default parameter: " 1.5 " gives 1.5f, and any
        // failure gives 0f.
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0d;
        }
    }
}
