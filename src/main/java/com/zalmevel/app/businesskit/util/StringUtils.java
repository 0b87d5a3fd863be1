package com.zalmevel.app.businesskit.util;

/** String helpers of the JS commands that return large results in pages. */
public class StringUtils {

    /** Splits text into pieces of at most count characters, in order; count below 1 keeps it whole. */
    public static String[] stringToStringArray(String text, int count) {
        if (text == null || text.isEmpty()) {
            return new String[0];
        }
        if (count < 1 || text.length() <= count) {
            return new String[]{text};
        }
        int pages = (text.length() + count - 1) / count;
        String[] pieces = new String[pages];
        for (int i = 0; i < pages; i++) {
            pieces[i] = text.substring(i * count, Math.min(text.length(), (i + 1) * count));
        }
        return pieces;
    }
}
