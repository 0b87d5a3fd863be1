// Stand-in for the mToken (Longmai) SOF device library: the TF/SD-card and Bluetooth USB-key driver.
package com.longmai.security.plugin;

import android.content.Context;

import java.util.List;

/**
 * A key driver with no key attached: loading a driver works, device enumeration finds nothing,
 * connecting to any name fails with ERROR_NO_DEVICE, and no application library is handed out.
 */
public class SOF_DeviceLib {
    /** Error code for "no such device". */
    public static final int ERROR_NO_DEVICE = 0x0A000023;
    /** Error code for "not connected". */
    public static final int ERROR_NOT_CONNECTED = 0x0A000024;

    private static int lastError;

    public static int SOF_LoadLibrary(Context context, String type, String name, String driverClass, String libName, String[] args) {
        lastError = 0;
        return 0;
    }

    public static int SOF_EnumDevices(Context context, List<String> devices) {
        lastError = 0;
        return 0;
    }

    public static int SOF_Connect(String devName, String param) {
        lastError = ERROR_NO_DEVICE;
        return lastError;
    }

    public static void SOF_Disconnect() {
        lastError = 0;
    }

    public static int SOF_EnumApplication(List<String> apps) {
        lastError = ERROR_NOT_CONNECTED;
        return lastError;
    }

    public static SOF_AppLib SOF_GetInstance(String appName) {
        lastError = ERROR_NOT_CONNECTED;
        return null;
    }

    public static int SOF_GetLastError() {
        return lastError;
    }
}
