package com.mividex.driver.serial;

/**
 * Byte stream below SerialProtocol (a Bluetooth serial link): write sends bytes, read copies
 * whatever has arrived into the buffer and returns the count (0 when nothing is waiting).
 */
public interface SerialTransport {
    boolean write(byte[] data, int length);

    int read(byte[] buffer);

    void clearBuffer();

    /**
     * Changes whenever the link is reconnected, so the protocol knows to shake hands again.
     */
    long getSessionId();

    boolean isDisconnected();
}
