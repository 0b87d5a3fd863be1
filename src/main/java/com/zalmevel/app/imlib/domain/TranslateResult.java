package com.zalmevel.app.imlib.domain;

public class TranslateResult {
    public static Object success(String a0) {
        // TODO-BODY
        return null;
    }
}
