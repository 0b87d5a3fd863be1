package com.zalmevel.app.web.webviewprocess.jsbridge;

/**
 * Answer channel of one JS bridge call: the data given to onCallBack goes back to the page's
 * callback (or, for a native-to-page call, back to the native caller).
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
