// Stand-in for the BluetoothKit BLE library: the services of a connected device.
package com.inuker.bluetooth.library.model;

import java.util.List;
import java.util.UUID;

/**
 * The services discovered on a connected device.
 */
public class BleGattProfile {
    private final List<BleGattService> services;

    public BleGattProfile(List<BleGattService> services) {
        this.services = services;
    }

    public List<BleGattService> getServices() {
        return services;
    }

    public BleGattService getService(UUID uuid) {
        for (BleGattService service : services) {
            if (service.getUUID().equals(uuid)) {
                return service;
            }
        }
        return null;
    }
}
