package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

/**
 * Reply of the certificate server: code 0 is success, message says why not, result carries the
 * data.
 */
public class BaseResponse<T> {
    public int code;
    public String message;
    public T result;

    public BaseResponse() {
    }
}
