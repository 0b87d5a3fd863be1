/*
 * Reads and writes the private "app_setting" preferences. Every method goes through prefs, which
 * uses the application context when given null. General values are stored as strings, while the
 * security-dialog flag is a boolean under its own key.
 */
package com.zalmevel.app.util.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevel.app.util.UtilContext;

/** Plain settings in the "app_setting" preferences (language id and version, dialogs shown...). */
public class SharedPreferencesUtil {

    private static final String NAME = "app_setting";
    private static final String KEY_SECURITY_DIALOG = "KEY_HAS_SHOW_SECURITY_DIALOG";

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : UtilContext.getApp();
        return c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, Object value) {
        // Any value is saved as its String.valueOf text (true becomes "true"), so read it back
        // with getString. apply writes in the background.
        prefs(context).edit().putString(key, value == null ? null : String.valueOf(value)).apply();
    }

    /** The value of key, or "" when none is stored. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean isHasShowSecurityDialog(Context context) {
        // Stays false until saveSecurityDialogValue stores true.
        return prefs(context).getBoolean(KEY_SECURITY_DIALOG, false);
    }

    public static void saveSecurityDialogValue(Context context, boolean shown) {
        prefs(context).edit().putBoolean(KEY_SECURITY_DIALOG, shown).apply();
    }
}
