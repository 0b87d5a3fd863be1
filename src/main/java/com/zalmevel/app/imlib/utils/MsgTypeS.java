package com.zalmevel.app.imlib.utils;

public class MsgTypeS {
    public static String getTypeString(com.zalmevel.app.imlib.model.Msg a0) {
        // TODO-BODY
        return null;
    }
}
