/*
 * Relays network outcomes to a QHttpCallback on the main thread. sendError and sendResult each
 * wrap their payload in a pooled Message and post it to a handler bound to the main looper. A what
 * value of 1 marks an error carrying its code in arg1, and 0 marks a result.
 */
package app.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;

import util.Logger;

public class UiCallbackDispatcher {

	public Handler handler;

	public UiCallbackDispatcher(QHttpCallback callback) {
		handler = new CallbackHandler(this, Looper.getMainLooper(), callback);
	}

	public void sendError(int errCode, Exception e) {
		Logger.log("doFail", "errCode : " + errCode + "" + e.getMessage());
		Message msg = Message.obtain();
		msg.obj = e;
		msg.arg1 = errCode;
		msg.what = 1;
		handler.sendMessage(msg);
	}

	public void sendResult(Object t) {
		Message msg = Message.obtain();
		msg.obj = t;
		msg.what = 0;
		handler.sendMessage(msg);
	}
}
