package com.mividex.driver.apdu;

/**
 * Link below the APDU transport: writes one encoded frame to the device and returns true when it
 * was sent. Replies come back through ApduTransport.parse.
 */
public interface FrameListener {
    boolean write(byte[] data, int length);
}
