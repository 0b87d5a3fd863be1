package com.zalmevel.app.util.cache;

import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.cache.utils.SimpleCacheCallback;

/**
 * Stores objects as JSON in AppCacheUtils: by their class name (save(obj), getSyn(Class)) or by
 * a key of the caller's (save(obj, key), getSyn(key, callback)).
 */
public class CacheAPI {

    private static final String PREFIX = "CACHE_API_";

    private static String keyOf(Class<?> clazz, String uniqueKey) {
        return PREFIX + clazz.getName() + (uniqueKey == null || uniqueKey.isEmpty() ? "" : "#" + uniqueKey);
    }

    public static void save(Object object) {
        save(object, CacheType.DEFAULT, null);
    }

    public static void save(Object object, CacheType type, String uniqueKey) {
        if (object == null) {
            return;
        }
        AppCacheUtils.putString(type, keyOf(object.getClass(), uniqueKey), GsonUtil.toJson(object));
    }

    public static void save(Object object, String key) {
        AppCacheUtils.putString(PREFIX + key, object == null ? null : GsonUtil.toJson(object));
    }

    public static <T> T getSyn(Class<T> clazz) {
        return getSyn(CacheType.DEFAULT, clazz, null);
    }

    public static <T> T getSyn(CacheType type, Class<T> clazz, String uniqueKey) {
        String json = AppCacheUtils.get(type, keyOf(clazz, uniqueKey), (String) null);
        return GsonUtil.getObject(json, clazz);
    }

    public static <T> T getSyn(String key, SimpleCacheCallback<T> callback) {
        String json = AppCacheUtils.get(PREFIX + key, (String) null);
        return GsonUtil.getObject(json, callback.getType());
    }

    /** Removes what save(object, type, uniqueKey) stored for clazz; an empty key means none. */
    public static void remove(CacheType type, String uniqueKey, Class<?> clazz) {
        AppCacheUtils.remove(type, keyOf(clazz, uniqueKey));
    }
}
