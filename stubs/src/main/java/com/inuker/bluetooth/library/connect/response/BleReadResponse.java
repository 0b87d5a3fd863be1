// Stand-in for the BluetoothKit BLE library: result callback.
package com.inuker.bluetooth.library.connect.response;

/**
 * Result of a characteristic read.
 */
public interface BleReadResponse {
    void onResponse(int code, byte[] data);
}
