package com.zalmevel.app.imlib.domain;

public class TranslateKey {
    public TranslateKey(Object a0, Object a1) {
        // TODO-CTOR
    }
    public TranslateKey(String a0, Object a1) {
        // TODO-CTOR
    }
}
