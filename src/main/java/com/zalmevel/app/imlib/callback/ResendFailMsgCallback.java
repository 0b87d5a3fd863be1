package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * Told, on the main thread, how resending a failed message ended.
 */
public abstract class ResendFailMsgCallback {
    public abstract void onSuccessMainThread(UIMessage message);

    public abstract void onErrorMainThread(UIMessage message);
}
