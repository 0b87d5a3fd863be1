package com.zalmevel.app.util.callback;

/** Result of a security scan: onSuccess with the findings, onFailure when it could not run. */
public interface SafeCheckCallBack {

    void onSuccess(String result);

    void onFailure();
}
