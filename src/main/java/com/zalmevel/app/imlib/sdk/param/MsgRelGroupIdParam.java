package com.zalmevel.app.imlib.sdk.param;

public class MsgRelGroupIdParam {
    public static com.zalmevel.app.imlib.sdk.param.MsgRelGroupIdParam buildMsgRelGroupId(com.zalmevel.app.imlib.domain.ChatTarget a0, com.zalmevel.app.imlib.domain.MsgObject a1, String a2) {
        // TODO-BODY
        return null;
    }
}
