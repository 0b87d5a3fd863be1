package com.zalmevel.app.imlib.sdk.request;

public class BaseClient {
    public BaseClient() {
    }
    public boolean nativeRequest(Object a0, Object a1, String a2, com.zalmevel.app.imlib.callback.ResultCallback<com.zalmevel.app.schedulelib.sdk.result.CreateScheduleResult> a3) {
        // TODO-BODY
        return false;
    }
    public boolean nativeRequest(String a0, Object a1, String a2, com.zalmevel.app.imlib.callback.Callback a3) {
        // TODO-BODY
        return false;
    }
    public boolean nativeRequest(String a0, Object a1, String a2, com.zalmevel.app.imlib.callback.ResultCallback<com.zalmevel.app.schedulelib.sdk.result.BatchCreateResult> a3) {
        // TODO-BODY
        return false;
    }
}
