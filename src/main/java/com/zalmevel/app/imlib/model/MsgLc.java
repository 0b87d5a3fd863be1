package com.zalmevel.app.imlib.model;

public class MsgLc {
    public MsgLc(String a0, String a1, com.zalmevel.app.imlib.model.CuUser a2) {
        // TODO-CTOR
    }
}
