package com.zalmevel.app.imlib.constant;

/**
 * Shared values of the IM library.
 */
public class Constants {
    /** Time (ms) after withdrawing during which the withdrawn text can be edited again. */
    public static final long REVOKE_EDIT_LIMIT = 5 * 60 * 1000L;
    /** The character that starts a robot instruction in the input box; the server may change it. */
    public static String instShortcut = "/";
}
