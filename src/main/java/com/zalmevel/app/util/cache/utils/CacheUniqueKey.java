package com.zalmevel.app.util.cache.utils;

import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;

/** Builds the stored key of a cached value from its scope and its name. */
public class CacheUniqueKey {

    /** Key under which the logged-in user's id is kept (LoginClient.KEY_LOGIN_UID). */
    public static final String KEY_LOGIN_UID = "KEY_LOGIN_UID";

    public static String getUniqueKey(CacheType type, String key) {
        if (type == null || type == CacheType.DEFAULT) {
            return key;
        }
        String host = NewAPIConst.HOST == null ? "" : NewAPIConst.HOST;
        if (type == CacheType.SERVER_KEY) {
            return host + "#" + key;
        }
        String uid = AppCacheUtils.get(CacheType.DEFAULT, KEY_LOGIN_UID, "");
        return host + "#" + uid + "#" + key;
    }
}
