package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

/**
 * Result of an encryption job once the server has finished it.
 */
public class MCertDesResult {
    public String desSid;
    public String result;
}
