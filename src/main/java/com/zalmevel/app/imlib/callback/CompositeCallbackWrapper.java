/*
 * Collects request wrappers so they can all be canceled at once. After cancelAll the group stays
 * canceled, and each later add cancels the incoming wrapper right away instead of storing it.
 */
package com.zalmevel.app.imlib.callback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/***
 * 一组可统一取消的 {@link CallbackWrapper}
 */
public class CompositeCallbackWrapper {
    private volatile boolean canceled;

    public Set<CallbackWrapper<?>> callbackWrappers = new HashSet<>();

    public boolean isCanceled() {
        return canceled;
    }

    public void add(CallbackWrapper<?> callbackWrapper) {
        if (callbackWrapper == null) {
            return;
        }

        // The unlocked check skips the lock once the group is canceled. The second check inside
        // the lock stops a wrapper from being stored after a concurrent cancelAll has taken the
        // set.
        if (!canceled) {
            synchronized (this) {
                if (!canceled) {
                    callbackWrappers.add(callbackWrapper);
                    return;
                }
            }
        }

        callbackWrapper.cancel();
    }

    public void cancelAll() {
        if (!canceled) {
            Set<CallbackWrapper<?>> callbacks;
            synchronized (this) {
                if (canceled) {
                    return;
                }
                // The set is swapped out under the lock and canceled outside it, so wrapper cancel
                // calls never run while this object is locked; the field is null afterwards.
                callbacks = callbackWrappers;
                canceled = true;
                callbackWrappers = null;
            }

            cancelFromAll(callbacks);
        }
    }

    /**
     * 取消一组请求
     */
    private static void cancelFromAll(Collection<CallbackWrapper<?>> callbacks) {
        if (callbacks == null) {
            return;
        }

        for (CallbackWrapper<?> callbackWrapper : callbacks) {
            if (callbackWrapper != null) {
                // A failing cancel is only printed, so the remaining wrappers are still canceled.
                try {
                    callbackWrapper.cancel();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

    }
}
