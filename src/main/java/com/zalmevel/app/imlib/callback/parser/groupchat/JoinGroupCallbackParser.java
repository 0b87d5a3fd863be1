package com.zalmevel.app.imlib.callback.parser.groupchat;

public class JoinGroupCallbackParser {
    public static String groupShareErrorCode(boolean a0) {
        // TODO-BODY
        return null;
    }
}
