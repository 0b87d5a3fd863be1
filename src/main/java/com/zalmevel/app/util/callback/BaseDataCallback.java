package com.zalmevel.app.util.callback;

/** Progress of loading the server's base data: cached copy ready, fresh copy loaded, or failed. */
public abstract class BaseDataCallback {

    public void onCached() {
    }

    public void onSuccess() {
    }

    public void onFail(String msg) {
    }
}
