package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.MainHandler;

/**
 * Callback of sending a message: onMessageAction is called with the message each time its state
 * changes (sending, sent, failed), onError when sending failed.
 */
public abstract class SendMessageCallback {
    public abstract void onMessageAction(UIMessage message);

    public abstract void onError(ErrorMsg errorMsg);

    public final void onMessageActionMainThread(final UIMessage message) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                onMessageAction(message);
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
