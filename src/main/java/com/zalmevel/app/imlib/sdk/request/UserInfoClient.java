package com.zalmevel.app.imlib.sdk.request;

public class UserInfoClient {
    public static com.zalmevel.app.imlib.sdk.request.UserInfoClient getInstance() {
        // TODO-BODY
        return null;
    }
    public void GetCorpInfo(int a0, java.util.List<Object> a1, com.zalmevel.app.imlib.callback.ResultCallback<java.util.List<com.zalmevel.app.imlib.model.CorpInfo>> a2) {
        // TODO-BODY
    }
}
