/*
 * Keeps registered callbacks in a copy-on-write list and runs each one with the same Intent on the
 * main thread when notified. Delivery is direct when the caller is already on the main thread;
 * otherwise it is posted. The singleton holds its callbacks until they are unregistered.
 */
package com.zalmevel.app.imkit.callbackutils;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process fan-out of "message sent" notices (the ACTION_SEND_MESSAGE intent with the message
 * and its chat), delivered on the main thread to the registered callbacks.
 */
public class SendMessageCallBackUtil {

    public interface SendMessageCallBack {
        void onSendMessage(Intent intent);
    }

    private static final SendMessageCallBackUtil INSTANCE = new SendMessageCallBackUtil();

    /**
     * Copy-on-write, so a callback may register or unregister others during delivery without a
     * ConcurrentModificationException. The loop works on the snapshot taken when it began.
     */
    private final List<SendMessageCallBack> callBacks = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static SendMessageCallBackUtil getInstance() {
        return INSTANCE;
    }

    public void registerCallBack(SendMessageCallBack callBack) {
        // A duplicate registration is ignored, so a single unregister call removes a callback.
        if (callBack != null && !callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public void unregisterCallBack(SendMessageCallBack callBack) {
        callBacks.remove(callBack);
    }

    public void notifySendMessageCallBack(final Intent intent) {
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (SendMessageCallBack callBack : callBacks) {
                    callBack.onSendMessage(intent);
                }
            }
        };
        // A call on the main thread delivers before returning. A call from another thread returns
        // at once, and delivery happens later on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            mainHandler.post(deliver);
        }
    }
}
