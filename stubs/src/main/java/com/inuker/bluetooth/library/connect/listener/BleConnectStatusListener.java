// Stand-in for the BluetoothKit BLE library: connection status callback.
package com.inuker.bluetooth.library.connect.listener;

/** Told when a registered device's link changes (Constants.STATUS_CONNECTED / STATUS_DISCONNECTED). */
public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
