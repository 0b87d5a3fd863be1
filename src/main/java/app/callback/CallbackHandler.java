package app.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;

/**
 * Delivers a dispatcher's messages to its callback on the looper's thread: what 0 is a result,
 * what 1 an error (arg1 the code, obj the exception).
 */
public class CallbackHandler extends Handler {
    public final UiCallbackDispatcher dispatcher;
    public final QHttpCallback callback;

    public CallbackHandler(UiCallbackDispatcher dispatcher, Looper looper, QHttpCallback callback) {
        super(looper);
        this.dispatcher = dispatcher;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        if (callback == null) {
            return;
        }
        if (msg.what == 0) {
            callback.onSuccess(msg.obj);
        } else {
            Exception e = msg.obj instanceof Exception ? (Exception) msg.obj : new Exception(String.valueOf(msg.obj));
            callback.onError(msg.arg1, e);
        }
    }
}
