/*
 * A cancel action plus a query of whether it was cancelled.
 */
package com.zalmevel.app.imlib.callback;

public interface Cancelable {
    void cancel();
    boolean isCanceled();
}
