package com.zalmevel.app.util.cache.utils;

/**
 * Scope of a cached value: DEFAULT is app wide, SERVER_KEY belongs to the current server
 * (NewAPIConst.HOST), SERVER_USER_KEY to the current server and logged-in user.
 */
public enum CacheType {
    DEFAULT,
    SERVER_KEY,
    SERVER_USER_KEY
}
