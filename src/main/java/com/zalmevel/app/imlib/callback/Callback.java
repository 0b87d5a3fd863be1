/*
 * Base for result callbacks with a success hook and an error hook. Callers choose whether to
 * invoke the hooks directly on the calling thread or through the MainThread variants.
 */
package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.MainHandler;

/**
 * callback in this invoke:
 * sdk: callback thread
 * main: main thread
 */
public abstract class Callback {
    public abstract void onSuccess();

    public abstract void onError(ErrorMsg errorMsg);

    public final void onSuccessMainThread() {
        // Posts to the main thread and returns at once, so onSuccess runs later, after the caller
        // has moved on.
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess();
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

}
