package com.zalmevel.app.imlib.callback;

public class CreateGroupSettingCallback {
    public void onReturnParam(com.zalmevel.app.imlib.sdk.param.CreateGroupParam a0) {
        // TODO-BODY
    }
}
