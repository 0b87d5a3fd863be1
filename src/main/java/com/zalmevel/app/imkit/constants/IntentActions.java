/*
 * Keeps broadcast action names in mutable static fields that start unprefixed. setPackagePrefix
 * rewrites all of them by stripping the current prefix and adding the new one. Read the fields
 * only after the prefix is set, because strings copied earlier keep their old value.
 */
package com.zalmevel.app.imkit.constants;

/**
 * Broadcast actions of the IM screens. Each action is prefixed with the app's package name once
 * {@link #setPackagePrefix(String)} runs, so two apps on one device never hear each other.
 */
public class IntentActions {

    /**
     * Unlike the actions, this extra key is final and never prefixed.
     */
    public static final String EXTRA_FROM_DESTORY_NOTICE = "EXTRA_FROM_DESTORY_NOTICE";

    public static String ACTION_AFTER_ADD_NOTICE = "ACTION_AFTER_ADD_NOTICE";
    public static String ACTION_BACK_TO_HOME = "ACTION_BACK_TO_HOME";
    public static String ACTION_CLEAR_CHAT_HISTORY = "ACTION_CLEAR_CHAT_HISTORY";
    public static String ACTION_DISTURB_CHANGED = "ACTION_DISTURB_CHANGED";
    public static String ACTION_EXIT_CHAT_GROUP = "ACTION_EXIT_CHAT_GROUP";
    public static String ACTION_FRESH_REPLY_READ = "ACTION_FRESH_REPLY_READ";
    public static String ACTION_GROUP_INFO_CHANGED = "ACTION_GROUP_INFO_CHANGED";
    public static String ACTION_GROUP_NAME_CHANGE = "ACTION_GROUP_NAME_CHANGE";
    public static String ACTION_REFRESH_CONVERSATION_LIST = "ACTION_REFRESH_CONVERSATION_LIST";
    public static String ACTION_REFRESH_GROUP_REMARK = "ACTION_REFRESH_GROUP_REMARK";
    public static String ACTION_REFRESH_MESSAGE_LIST = "ACTION_REFRESH_MESSAGE_LIST";
    public static String ACTION_REFRESH_NOTIFY = "ACTION_REFRESH_NOTIFY";
    public static String ACTION_REFRESH_TOP_MSG = "ACTION_REFRESH_TOP_MSG";
    public static String ACTION_SEND_MESSAGE = "ACTION_SEND_MESSAGE";

    /**
     * The prefix that every action currently carries. It is "" until the first setPackagePrefix
     * and its length is what swap strips.
     */
    private static String prefix = "";

    public static void setPackagePrefix(String packageName) {
        // Example: "a.b" gives "a.b.", so ACTION_SEND_MESSAGE becomes "a.b.ACTION_SEND_MESSAGE",
        // while null restores the bare names.
        String newPrefix = packageName == null ? "" : packageName + ".";
        // Repeated calls with the same package change nothing, which keeps the actions from being
        // prefixed twice.
        if (newPrefix.equals(prefix)) {
            return;
        }
        ACTION_AFTER_ADD_NOTICE = swap(ACTION_AFTER_ADD_NOTICE, newPrefix);
        ACTION_BACK_TO_HOME = swap(ACTION_BACK_TO_HOME, newPrefix);
        ACTION_CLEAR_CHAT_HISTORY = swap(ACTION_CLEAR_CHAT_HISTORY, newPrefix);
        ACTION_DISTURB_CHANGED = swap(ACTION_DISTURB_CHANGED, newPrefix);
        ACTION_EXIT_CHAT_GROUP = swap(ACTION_EXIT_CHAT_GROUP, newPrefix);
        ACTION_FRESH_REPLY_READ = swap(ACTION_FRESH_REPLY_READ, newPrefix);
        ACTION_GROUP_INFO_CHANGED = swap(ACTION_GROUP_INFO_CHANGED, newPrefix);
        ACTION_GROUP_NAME_CHANGE = swap(ACTION_GROUP_NAME_CHANGE, newPrefix);
        ACTION_REFRESH_CONVERSATION_LIST = swap(ACTION_REFRESH_CONVERSATION_LIST, newPrefix);
        ACTION_REFRESH_GROUP_REMARK = swap(ACTION_REFRESH_GROUP_REMARK, newPrefix);
        ACTION_REFRESH_MESSAGE_LIST = swap(ACTION_REFRESH_MESSAGE_LIST, newPrefix);
        ACTION_REFRESH_NOTIFY = swap(ACTION_REFRESH_NOTIFY, newPrefix);
        ACTION_REFRESH_TOP_MSG = swap(ACTION_REFRESH_TOP_MSG, newPrefix);
        ACTION_SEND_MESSAGE = swap(ACTION_SEND_MESSAGE, newPrefix);
        // Updated last, because every swap above strips prefix.length() characters of the old
        // prefix.
        prefix = newPrefix;
    }

    private static String swap(String action, String newPrefix) {
        // Example: with prefix "a." and newPrefix "b.", "a.ACTION_BACK_TO_HOME" becomes
        // "b.ACTION_BACK_TO_HOME". This relies on each action starting with exactly the current
        // prefix.
        return newPrefix + action.substring(prefix.length());
    }
}
