/*
 * Hashes text with MD5 and writes the 16 digest bytes as 32 lower-case hex characters.
 */
package com.zalmevel.app.util.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 of text as lower-case hex. */
public class Md5 {

    public static String encodeByMd5(String text) {
        try {
            // null hashes like the empty string, and text is encoded as UTF-8.
            byte[] d = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // %02x pads to two digits and prints a negative byte unsigned, so -1 becomes "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
