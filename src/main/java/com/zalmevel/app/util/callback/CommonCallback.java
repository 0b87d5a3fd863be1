package com.zalmevel.app.util.callback;

/** Outcome of an operation: onSuccess with the result, or onFail with the failure. */
public interface CommonCallback<S, F> {

    void onSuccess(S result);

    void onFail(F failure);
}
