package com.zalmevel.app.imlib.push;

public class PushMessageHandler {
    public static Object isChatMessage(com.zalmevel.app.imlib.push.model.PushMessage a0) {
        // TODO-BODY
        return null;
    }
    public static Object isSystemMessage(com.zalmevel.app.imlib.push.model.PushMessage a0) {
        // TODO-BODY
        return null;
    }
}
