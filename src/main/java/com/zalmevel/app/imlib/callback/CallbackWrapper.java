/*
 * Wraps a callback so that a request can be canceled: cancel drops the reference and marks the
 * wrapper canceled.
 */
package com.zalmevel.app.imlib.callback;

/**
 * 请求回调封装, 目的是为做取消请求
 */
public class CallbackWrapper<T> implements Cancelable {
    /**
     * Wraps null, so it reads as canceled from the start.
     */
    public static final CallbackWrapper<?> EMPTY = new CallbackWrapper<>(null);
    private boolean canceled = false;
    private T callback;
    private CallbackWrapper<?> delegate;   // 设置后取消状态以代理为准

    public CallbackWrapper(T callback) {
        this.callback = callback;
    }

    @Override
    public boolean isCanceled() {
        // Once a delegate is set, only its canceled flag counts; this wrapper's own flag and
        // callback no longer matter.
        if (delegate != null) {
            return delegate.canceled;
        }

        return canceled || callback == null;
    }

    @Override
    public void cancel() {
        canceled = true;
        // Clearing the reference makes getCallback return null after cancel.
        callback = null;
    }

    public T getCallback() {
        return callback;
    }

    public void setDelegate(CallbackWrapper<?> delegate) {
        this.delegate = delegate;
    }
}
