/*
 * Checked exception that keeps an integer code beside its message, read back through getCode.
 */
package com.zalmevel.maplocation.location;

/**
 * 定位失败，带错误码
 */
public class LocateFailedException extends Exception {
    private final int code;

    public LocateFailedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
