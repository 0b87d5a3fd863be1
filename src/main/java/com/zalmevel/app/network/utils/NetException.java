package com.zalmevel.app.network.utils;

/**
 * Failure of an EmOkHttp request: no connection, an HTTP error status or a reply that could not be
 * parsed. code is the HTTP status, or -1 when no reply arrived.
 */
public class NetException extends RuntimeException {

    private final int code;

    public NetException(int code, String message) {
        super(message);
        this.code = code;
    }

    public NetException(String message, Throwable cause) {
        super(message, cause);
        this.code = -1;
    }

    public int getCode() {
        return code;
    }
}
