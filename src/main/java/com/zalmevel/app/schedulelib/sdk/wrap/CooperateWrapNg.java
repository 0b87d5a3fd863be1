package com.zalmevel.app.schedulelib.sdk.wrap;

/**
 * Request body {"ng": ...} of a note group create request.
 */
public class CooperateWrapNg<T> {
    public T ng;

    public CooperateWrapNg(T ng) {
        this.ng = ng;
    }
}
