// Stand-in for the BluetoothKit BLE library: result callback.
package com.inuker.bluetooth.library.connect.response;

/**
 * Result of a connection attempt (code 0 = connected, with the discovered services).
 */
public interface BleConnectResponse {
    void onResponse(int code, com.inuker.bluetooth.library.model.BleGattProfile profile);
}
