package com.zalmevel.app.schedulelib.sdk.wrap;

/**
 * Request body {"data": ...} of a create request.
 */
public class CooperateWrapData<T> {
    public T data;

    public CooperateWrapData(T data) {
        this.data = data;
    }
}
