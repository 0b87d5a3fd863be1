package com.zalmevel.app.util;

import com.zalmevel.app.util.callback.StringMesssageCallBack;

/**
 * Hands a text from one screen to another (e.g. the common word picked on the web page to the
 * reply dialog): the single registered receiver gets the next dispatched text.
 */
public class CommandMessageDispatchUtils {

    private static final CommandMessageDispatchUtils DEFAULT = new CommandMessageDispatchUtils();

    private StringMesssageCallBack callBack;

    public static CommandMessageDispatchUtils getDefault() {
        return DEFAULT;
    }

    /** Replaces the receiver. */
    public synchronized void registerStringCallBackSingle(StringMesssageCallBack callBack) {
        this.callBack = callBack;
    }

    public synchronized void unregister() {
        this.callBack = null;
    }

    public void dispatchStringMessage(String message) {
        StringMesssageCallBack cb;
        synchronized (this) {
            cb = callBack;
        }
        if (cb != null) {
            cb.getCommonMessage(message);
        }
    }
}
