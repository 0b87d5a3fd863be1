package com.mividex.driver.util;

/**
 * Byte helpers of the driver.
 */
public class BytesUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex of length bytes of data from offset; an empty string for null data.
     */
    public static String bytesToHexString(byte[] data, int offset, int length) {
        if (data == null || length <= 0) {
            return "";
        }
        int end = Math.min(data.length, offset + length);
        StringBuilder sb = new StringBuilder((end - offset) * 2);
        for (int i = offset; i < end; i++) {
            sb.append(HEX[(data[i] >> 4) & 0x0f]).append(HEX[data[i] & 0x0f]);
        }
        return sb.toString();
    }
}
