package com.zalmevel.app.util.cache.utils;

import android.content.Context;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Names the type of a value read with CacheAPI.getSyn(key, callback): create it as an anonymous
 * subclass, new SimpleCacheCallback&lt;X&gt;(context) {}.
 */
public class SimpleCacheCallback<T> {

    protected final Context context;

    public SimpleCacheCallback(Context context) {
        this.context = context;
    }

    public Type getType() {
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
