// Stand-in for the BluetoothKit BLE library: result callback.
package com.inuker.bluetooth.library.connect.response;

/**
 * Result of turning notifications off.
 */
public interface BleUnnotifyResponse {
    void onResponse(int code);
}
