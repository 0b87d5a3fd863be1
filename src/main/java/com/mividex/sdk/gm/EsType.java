package com.mividex.sdk.gm;

/**
 * Out-parameter of the key API: a call stores its result (a handle, a length, a retry count)
 * here.
 */
public class EsType<T> {
    private T data;

    public EsType() {
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
