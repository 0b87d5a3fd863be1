package com.zalmevel.app.imlib.callback;

public class ResendFailMsgCallback {
    public void onErrorMainThread(com.zalmevel.app.imlib.domain.UIMessage a0) {
        // TODO-BODY
    }
    public void onSuccessMainThread(com.zalmevel.app.imlib.domain.UIMessage a0) {
        // TODO-BODY
    }
}
