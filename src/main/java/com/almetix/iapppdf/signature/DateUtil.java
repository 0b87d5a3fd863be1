package com.almetix.iapppdf.signature;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting for the seal checks.
 */
public class DateUtil {
    public static String format(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Certificate times are in GMT, and the checks compare against them.
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
