// Stand-in for the BluetoothKit BLE library: result callback.
package com.inuker.bluetooth.library.connect.response;

/**
 * Result of a characteristic write.
 */
public interface BleWriteResponse {
    void onResponse(int code);
}
