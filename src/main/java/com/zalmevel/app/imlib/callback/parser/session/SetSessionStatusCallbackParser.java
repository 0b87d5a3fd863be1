/*
 * Reports the outcome of setting a session's status. On success it builds a SetSessionStatusResult
 * holding only read_count from the reply and passes it to the ResultCallback; otherwise it passes
 * the ErrorMsg.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.SetSessionStatusResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetSessionStatusCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject result) throws JSONException, RemoteException {
        super.parse(result);

        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        ResultCallback<SetSessionStatusResult> resultCallback = (ResultCallback<SetSessionStatusResult>) callback;
        ErrorMsg errorMsg = getResultMsg(result);
        // Only a plain success is accepted; no error codes are let through as success.
        if (errorMsg.isSuccess()) {
            SetSessionStatusResult setSessionStatusResult = new SetSessionStatusResult();
            // optInt gives 0 when read_count is absent, so callers cannot tell a missing count
            // from a count of zero.
            setSessionStatusResult.setRead_count(result.optInt("read_count"));
            resultCallback.onSuccess(setSessionStatusResult);
        } else {
            resultCallback.onError(errorMsg);
        }
    }

}
