// Stand-in for the BluetoothKit BLE library: a GATT characteristic.
package com.inuker.bluetooth.library.model;

import java.util.UUID;

/**
 * A characteristic: its UUID and property bits (BluetoothGattCharacteristic.PROPERTY_*).
 */
public class BleGattCharacter {
    private final UUID uuid;
    private final int property;

    public BleGattCharacter(UUID uuid, int property) {
        this.uuid = uuid;
        this.property = property;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getProperty() {
        return property;
    }
}
