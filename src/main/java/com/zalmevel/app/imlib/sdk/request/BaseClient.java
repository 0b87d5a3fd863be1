package com.zalmevel.app.imlib.sdk.request;

public class BaseClient {
    public BaseClient() {
    }
    public boolean nativeRequest(String a0, com.zalmevel.app.imlib.sdk.SdkOpCode a1, String a2, com.zalmevel.app.imlib.callback.Callback a3) {
        // TODO-BODY
        return false;
    }
    public <T> boolean nativeRequest(String a0, com.zalmevel.app.imlib.sdk.SdkOpCode a1, String a2, com.zalmevel.app.imlib.callback.ResultCallback<T> a3) {
        // TODO-BODY
        return false;
    }
}
