package com.mividex.driver;

import com.mividex.driver.util.LogUtil;

/**
 * Entry point the USB channel calls before it starts: records that the USB provider is set up.
 * The transport itself is the Java channel (UsbChannel), so nothing native is loaded.
 */
public class Native {
    private static volatile boolean usbProviderReady = false;

    public static void esUsbDriverInitProvider() {
        usbProviderReady = true;
        LogUtil.d("usb driver provider initialised");
    }
}
