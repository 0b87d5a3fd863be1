package com.mividex.driver.serial;

import android.bluetooth.BluetoothAdapter;

/**
 * Holds the Bluetooth adapter whose local name the serial protocol sends to the key on handshake.
 */
public class BluetoothHelper {
    public static BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
}
