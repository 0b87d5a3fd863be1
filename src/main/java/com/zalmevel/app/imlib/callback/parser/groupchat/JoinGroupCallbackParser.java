package com.zalmevel.app.imlib.callback.parser.groupchat;

/**
 * Texts for the IM server's refusals of joining a group through a shared group card.
 */
public class JoinGroupCallbackParser {
    public static final int ERR_GROUP_FULL = 1306;
    public static final int ERR_SHARE_EXPIRED = 1307;
    public static final int ERR_SHARE_CLOSED = 1308;
    public static final int ERR_GROUP_DISMISSED = 1303;

    /** The message for code, or null for codes that have none (the server's own text is shown). */
    public static String groupShareErrorCode(int code) {
        switch (code) {
            case ERR_GROUP_FULL:
                return "The group is full";
            case ERR_SHARE_EXPIRED:
                return "The group card has expired";
            case ERR_SHARE_CLOSED:
                return "The group no longer accepts members through shared cards";
            case ERR_GROUP_DISMISSED:
                return "The group has been dismissed";
            default:
                return null;
        }
    }
}
