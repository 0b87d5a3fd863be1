package com.mividex.driver.util;

/**
 * Counts the bytes the driver has sent and received since the process started.
 */
public class StatisticUtil {
    private static long sendLen;
    private static long recvLen;

    public static synchronized void addSendLen(int len) {
        sendLen += len;
    }

    public static synchronized void addRecvLen(int len) {
        recvLen += len;
    }
}
