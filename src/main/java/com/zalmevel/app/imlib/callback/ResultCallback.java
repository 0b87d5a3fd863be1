package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.MainHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of an IM request that answers with a value of type T.
 */
public abstract class ResultCallback<T> {
    public abstract void onSuccess(T t);

    public abstract void onError(ErrorMsg errorMsg);

    public final void onSuccessMainThread(final T t) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(t);
            }
        });
    }

    public final void onErrorMainThread(final ErrorMsg errorMsg) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(errorMsg);
            }
        });
    }

    /**
     * The T this callback was declared with (from its subclass), used to parse a reply into it;
     * Object when it cannot be told.
     */
    public Type getResultType() {
        Class<?> c = getClass();
        while (c != null && c.getSuperclass() != ResultCallback.class) {
            c = c.getSuperclass();
        }
        if (c != null) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                return ((ParameterizedType) sup).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
