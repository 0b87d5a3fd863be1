package com.elnevel.impl;

/**
 * Result of connecting to a Bluetooth key.
 */
public interface QysConnectListener {
    void onConnected();

    void onConnectFaild(String msg);
}
