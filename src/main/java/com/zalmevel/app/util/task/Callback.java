package com.zalmevel.app.util.task;

/** Hands one value back. */
public interface Callback<T> {

    void onCallback(T value);
}
