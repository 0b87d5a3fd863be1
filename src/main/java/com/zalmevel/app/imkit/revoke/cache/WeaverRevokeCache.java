package com.zalmevel.app.imkit.revoke.cache;

import android.content.Context;
import android.util.LruCache;

import com.zalmevel.app.imkit.revoke.ReplyRevokeItemKey;
import com.zalmevel.app.imlib.domain.ChatTarget;

/**
 * Bounded in-memory cache keyed by message id. A lookup through a {@link ReplyRevokeItemKey}
 * that misses asks {@link #obtainValue(String, ChatTarget)} for the value; what that returns is
 * handed back but not stored (subclasses store the real value with {@link #put} once it arrives).
 */
public abstract class WeaverRevokeCache<K, V> {

    protected final Context context;
    private final LruCache<String, V> cache;

    public WeaverRevokeCache(Context context, int maxSize) {
        this.context = context;
        this.cache = new LruCache<>(maxSize);
    }

    public abstract V obtainValue(String key, ChatTarget chatTarget);

    public V get(ReplyRevokeItemKey key) {
        if (key == null || key.messageId == null) {
            return null;
        }
        V value = cache.get(key.messageId);
        if (value != null) {
            return value;
        }
        return obtainValue(key.messageId, key.chatTarget);
    }

    public V get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, V value) {
        if (key != null && value != null) {
            cache.put(key, value);
        }
    }

    public void remove(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }
}
