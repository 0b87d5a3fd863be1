/*
 * Every value is stored as its String.valueOf text under a key that CacheUniqueKey builds from
 * scope and name, and convert turns it back into the default's type. Writes use apply, so memory
 * updates at once and disk later. A null value removes the key. getCustom and putCustom use
 * another named file with unscoped keys.
 */
package com.zalmevel.app.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.cache.utils.CacheUniqueKey;

/**
 * The app's persistent key/value cache (one SharedPreferences file). Values are kept as text and
 * read back as the type of the default value passed to get; a key never stored gives the default.
 * A CacheType scopes the key to the server or to the server and user.
 */
public class AppCacheUtils {

    public static final String PREFS_NAME = "app_cache";

    public static CacheType defaultType = CacheType.DEFAULT;

    /**
     * Fetched on each call; Android hands back the same SharedPreferences object for a given name.
     */
    private static SharedPreferences prefs() {
        return UtilContext.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static <T> T get(String key, T defaultValue) {
        return get(CacheType.DEFAULT, key, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(CacheType type, String key, T defaultValue) {
        // For SERVER_USER_KEY the key embeds the login uid read first, so one name maps to another
        // entry after the server or user changes.
        String stored = prefs().getString(CacheUniqueKey.getUniqueKey(type, key), null);
        if (stored == null) {
            return defaultValue;
        }
        // Example: "42" with default 0 gives 42; "abc" with default 0 gives 0; "abc" with default
        // "" gives "abc".
        return convert(stored, defaultValue);
    }

    /** stored read as the type of defaultValue (text when it is null or a String). */
    @SuppressWarnings("unchecked")
    private static <T> T convert(String stored, T defaultValue) {
        // A null default names no type, so the raw text comes back; callers pass (String) null to
        // read JSON.
        if (defaultValue == null || defaultValue instanceof String) {
            return (T) stored;
        }
        try {
            if (defaultValue instanceof Boolean) {
                // Gives true only for "true" in any case; any other text gives false, not the
                // default.
                return (T) Boolean.valueOf(stored);
            } else if (defaultValue instanceof Integer) {
                // Parsing as long keeps values from the long putInt overload readable; beyond int
                // range they wrap, e.g. "4294967297" gives 1.
                return (T) Integer.valueOf((int) Long.parseLong(stored.trim()));
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(stored.trim());
            } else if (defaultValue instanceof Double) {
                return (T) Double.valueOf(stored.trim());
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(stored.trim());
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        // Other default types, such as Short, get the default even when a value is stored.
        return defaultValue;
    }

    public static boolean haveKey(String key) {
        // Looks only in the DEFAULT scope, so keys written with another CacheType are not found.
        return prefs().contains(CacheUniqueKey.getUniqueKey(CacheType.DEFAULT, key));
    }

    public static void put(String key, Object value) {
        put(CacheType.DEFAULT, key, value, null);
    }

    /** cacheTime is accepted for the callers' sake; values are kept until replaced or removed. */
    public static void put(String key, Object value, Long cacheTime) {
        put(CacheType.DEFAULT, key, value, cacheTime);
    }

    public static void put(CacheType type, String key, Object value, Long cacheTime) {
        String k = CacheUniqueKey.getUniqueKey(type, key);
        if (value == null) {
            prefs().edit().remove(k).apply();
        } else {
            prefs().edit().putString(k, String.valueOf(value)).apply();
        }
    }

    public static void putString(String key, Object value) {
        put(CacheType.DEFAULT, key, value, null);
    }

    public static void putString(CacheType type, String key, Object value) {
        put(type, key, value, null);
    }

    public static void putBoolean(String key, boolean value) {
        put(CacheType.DEFAULT, key, value, null);
    }

    public static void putBoolean(CacheType type, String key, boolean value) {
        put(type, key, value, null);
    }

    /** Writes on a background thread, for callers on the main thread. */
    public static void putBooleanInThread(final String key, final boolean value) {
        new Thread(() -> putBoolean(key, value)).start();
    }

    public static void putInt(String key, int value) {
        put(CacheType.DEFAULT, key, value, null);
    }

    /**
     * Stores all digits of the long; reading with an Integer default wraps as convert shows.
     */
    public static void putInt(String key, long value) {
        put(CacheType.DEFAULT, key, value, null);
    }

    public static void putInt(CacheType type, String key, int value) {
        put(type, key, value, null);
    }

    public static void putLong(String key, long value) {
        put(CacheType.DEFAULT, key, value, null);
    }

    public static void putLong(CacheType type, String key, long value) {
        put(type, key, value, null);
    }

    public static void putFloat(String key, float value) {
        put(CacheType.DEFAULT, key, value, null);
    }

    public static void putDouble(CacheType type, String key, double value) {
        put(type, key, value, null);
    }

    public static void remove(String key) {
        prefs().edit().remove(CacheUniqueKey.getUniqueKey(CacheType.DEFAULT, key)).apply();
    }

    public static void remove(CacheType type, String key) {
        prefs().edit().remove(CacheUniqueKey.getUniqueKey(type, key)).apply();
    }

    /** A value of the separate cache file cacheName (see putCustom); default when absent. */
    public static <T> T getCustom(String cacheName, String key, T defaultValue) {
        SharedPreferences sp = UtilContext.getApp().getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        // Same conversion as get, but the key is used as given, with no scope.
        String stored = sp.getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        return convert(stored, defaultValue);
    }

    public static void putCustom(String cacheName, String key, Object value) {
        SharedPreferences sp = UtilContext.getApp().getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        // A null string makes SharedPreferences remove the key.
        sp.edit().putString(key, value == null ? null : String.valueOf(value)).apply();
    }

    public static void clearAll() {
        // Clears only the main file; files written by putCustom keep their values.
        prefs().edit().clear().apply();
    }
}
