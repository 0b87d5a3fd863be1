package com.zalmevel.app.imlib.provider;

public class TranslateProvider {
    public TranslateProvider() {
    }
    public com.zalmevel.app.imlib.callback.CallbackWrapper<com.zalmevel.app.imlib.callback.ResultCallback<com.zalmevel.app.imlib.domain.TranslateResult>> translate(String a0, String a1, String a2, com.zalmevel.app.imlib.callback.ResultCallback<com.zalmevel.app.imlib.domain.TranslateResult> a3) {
        // TODO-BODY
        return null;
    }
}
