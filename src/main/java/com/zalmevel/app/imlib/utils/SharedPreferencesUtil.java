/*
 * Stores the login user's ids and name, a file host and per-chat name-visibility switches in one
 * private preferences file. init must run before any getter or setter, because each goes through
 * prefs(), which throws IllegalStateException until then. Writes use apply, so changes are visible
 * to reads at once and reach disk asynchronously.
 */
package com.zalmevel.app.imlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevel.app.imlib.domain.ChatTarget;

/**
 * Preferences of the IM library: the login user and per-chat display switches.
 */
public class SharedPreferencesUtil {
    private static final String NAME = "im_sdk_prefs";
    private static final String KEY_CID = "login_cid";
    private static final String KEY_UID = "login_uid";
    private static final String KEY_NAME = "login_name";
    private static final String KEY_SYS_ID = "login_sys_id";
    private static final String KEY_FILE_HOST = "no_auth_file_host";

    private static SharedPreferences sp;

    /**
     * Only the first call takes effect; a later call with another context keeps the first
     * preferences object.
     */
    public static void init(Context context) {
        if (sp == null) {
            sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
    }

    private static SharedPreferences prefs() {
        if (sp == null) {
            throw new IllegalStateException("SharedPreferencesUtil.init not called");
        }
        return sp;
    }

    public static void saveLoginUser(String cid, String uid, String name, String sysId) {
        // All four login fields go into one edit, so they are applied together; a null value
        // removes its key, and that getter then returns the empty default.
        prefs().edit().putString(KEY_CID, cid).putString(KEY_UID, uid).putString(KEY_NAME, name)
                .putString(KEY_SYS_ID, sysId).apply();
    }

    public static String getLoginCid() {
        return prefs().getString(KEY_CID, "");
    }

    public static String getLoginUid() {
        return prefs().getString(KEY_UID, "");
    }

    public static String getLoginName() {
        return prefs().getString(KEY_NAME, "");
    }

    public static String getLoginSysId() {
        return prefs().getString(KEY_SYS_ID, "");
    }

    public static void saveEteamsNoAuthFileHost(String host) {
        prefs().edit().putString(KEY_FILE_HOST, host).apply();
    }

    public static String getEteamsNoAuthFileHost() {
        return prefs().getString(KEY_FILE_HOST, "");
    }

    /**
     * "1" when member names are shown in the single chat, "0" otherwise.
     */
    public static String isSingleChatMemberNameVisible(ChatTarget chatTarget) {
        // Keyed by chat target id, for example single_name_visible_42; an unset key means hidden,
        // so a new chat gives "0".
        return prefs().getBoolean("single_name_visible_" + chatTarget.getId(), false) ? "1" : "0";
    }

    public static void saveSingleChatMemberNameVisible(ChatTarget chatTarget, boolean visible) {
        prefs().edit().putBoolean("single_name_visible_" + chatTarget.getId(), visible).apply();
    }

    public static boolean isGroupMemberNameVisible(long groupId) {
        // Unlike single chats, an unset group switch defaults to true, so names show in a group
        // until the switch is turned off.
        return prefs().getBoolean("group_name_visible_" + groupId, true);
    }

    public static void saveGroupMemberNameVisible(long groupId, boolean visible) {
        prefs().edit().putBoolean("group_name_visible_" + groupId, visible).apply();
    }
}
