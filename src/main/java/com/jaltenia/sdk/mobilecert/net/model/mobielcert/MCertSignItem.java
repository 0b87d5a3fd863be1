package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

/**
 * A row of the sign log: a file and how many times it was signed.
 */
public class MCertSignItem {
    public String fileName;
    public int count;

    public MCertSignItem() {
    }
}
