package com.zalmevel.app.imlib.model;

public class CuUser {
    public CuUser(Object a0, Object a1) {
        // TODO-CTOR
    }
}
