package com.mividex.driver.serial;

import com.mividex.driver.util.LogUtil;

/**
 * Receives the data a key sends with a busy frame (while it waits for a button press) and hands
 * it to the registered listener.
 */
public class BusyDataHandler {
    public interface Listener {
        void onBusyData(byte[] data);
    }

    public static volatile Listener listener;

    public static void handle(short[] data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        LogUtil.d("busy data, " + bytes.length + " bytes");
        Listener l = listener;
        if (l != null) {
            l.onBusyData(bytes);
        }
    }
}
