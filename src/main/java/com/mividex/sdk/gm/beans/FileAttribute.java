package com.mividex.sdk.gm.beans;

/**
 * Attributes of a file in a key application.
 */
public class FileAttribute {
    public int fileSize;

    public FileAttribute() {
    }
}
