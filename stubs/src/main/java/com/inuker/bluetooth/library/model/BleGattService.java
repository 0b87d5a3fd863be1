// Stand-in for the BluetoothKit BLE library: a GATT service.
package com.inuker.bluetooth.library.model;

import java.util.List;
import java.util.UUID;

/**
 * A service and its characteristics.
 */
public class BleGattService {
    private final UUID uuid;
    private final List<BleGattCharacter> characters;

    public BleGattService(UUID uuid, List<BleGattCharacter> characters) {
        this.uuid = uuid;
        this.characters = characters;
    }

    public UUID getUUID() {
        return uuid;
    }

    public List<BleGattCharacter> getCharacters() {
        return characters;
    }
}
