package com.jaltenia.sdk.mobilecert.net;

/**
 * Answer of a request to the certificate server, delivered on the main thread: the parsed reply
 * (a BaseResponse), or the error code and exception.
 */
public abstract class QHttpCallback<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(int errCode, Exception e);
}
