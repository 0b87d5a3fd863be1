package com.zalmevel.app.util.callback;

/** Hands one value back. */
public interface SimpleDataCallback<T> {

    void onCallback(T data);
}
