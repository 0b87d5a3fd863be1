package com.zalmevel.app.imlib.push;

import com.zalmevel.app.imlib.push.model.PushMessage;

/**
 * Tells what kind of IM push a vendor push carries.
 */
public class PushMessageHandler {

    /** A system message carries a system part (sys) or names a system group. */
    public static boolean isSystemMessage(PushMessage push) {
        return push != null && ((push.getMsg() != null && push.getMsg().getSys() != null) || push.getGroup() != 0);
    }

    /** A chat message: a message from a user or group that is no system message. */
    public static boolean isChatMessage(PushMessage push) {
        return push != null && !isSystemMessage(push) && (push.getFrom_user() != null || push.getGroup_id() != 0);
    }
}
