package com.zalmevel.app.imlib.sdk.param;

public class RemindMsg {
    public static com.zalmevel.app.imlib.sdk.param.RemindDataValue getRemindDataValueFromMsg(String a0) {
        // TODO-BODY
        return null;
    }
}
