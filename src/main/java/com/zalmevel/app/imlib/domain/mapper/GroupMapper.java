package com.zalmevel.app.imlib.domain.mapper;

/**
 * Reads a group's on/off switches (GroupOnOff bit positions) from its onoff number.
 */
public class GroupMapper {
    /** Bit of onoff that marks a secret (burn-after-reading) group. */
    public static final int GROUP_SECRET_MODE = 22;

    /**
     * onoff as a binary string, highest bit first.
     */
    public static String transformOnOff(int onoff) {
        return Integer.toBinaryString(onoff);
    }

    /**
     * The digit of binary at bit position index (0 = lowest bit, the last character); empty when
     * the string is shorter.
     */
    public static String getCharAt(String binary, int index) {
        if (binary == null || index < 0 || index >= binary.length()) {
            return "";
        }
        return String.valueOf(binary.charAt(binary.length() - 1 - index));
    }

    public static boolean isGroupSecretMode(int onoff) {
        return "1".equals(getCharAt(transformOnOff(onoff), GROUP_SECRET_MODE));
    }
}
