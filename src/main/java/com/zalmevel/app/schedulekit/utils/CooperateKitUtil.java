package com.zalmevel.app.schedulekit.utils;

import java.util.Locale;

/**
 * Helpers of the schedule screens.
 */
public class CooperateKitUtil {

    /** A byte count as text: 512 gives "512B", 2048 gives "2.0KB", 3145728 gives "3.0MB". */
    public static CharSequence getReadableFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
