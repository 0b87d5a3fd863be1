package com.zalmevel.app.imkit.provider;

/**
 * Hands back a value picked somewhere else (for example users from a picker), or tells that
 * picking was cancelled.
 */
public abstract class Provider<T> {

    public abstract void onReturn(T value);

    public void onCancel() {
    }
}
