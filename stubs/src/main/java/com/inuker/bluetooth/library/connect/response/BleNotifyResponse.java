// Stand-in for the BluetoothKit BLE library: notification callback.
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

/**
 * Result of turning notifications on, then each value the characteristic notifies.
 */
public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
