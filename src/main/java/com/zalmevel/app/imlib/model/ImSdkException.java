package com.zalmevel.app.imlib.model;

/**
 * Error raised by the IM engine, carrying the server's error code and message.
 */
public class ImSdkException extends RuntimeException {
    public final int errorCode;
    public final String errorMsg;

    public ImSdkException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
