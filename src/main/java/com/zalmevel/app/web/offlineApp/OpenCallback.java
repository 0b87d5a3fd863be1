package com.zalmevel.app.web.offlineApp;

/** Result of opening a built-in web app: its full url, or why it cannot be opened. */
public interface OpenCallback {
    void onSuccess(String url);

    void onFail(String msg);
}
