/*
 * Maps a session search reply onto RawSearchSessionResult with Gson. It passes that result to the
 * ResultCallback, or the ErrorMsg when the status is not success.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.RawSearchSessionResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSessionParser extends CallbackParser {

    @Override
    public void parse(JSONObject result) throws JSONException, RemoteException {
        super.parse(result);

        // A null callback or one of another type is only logged, so the caller receives neither a
        // result nor an error.
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        ResultCallback<RawSearchSessionResult> resultCallback = (ResultCallback<RawSearchSessionResult>) callback;

        // The mapped object is passed through as is; no field of it is checked here.
        RawSearchSessionResult res = GsonUtil.getObject(result.toString(), RawSearchSessionResult.class);
        ErrorMsg errorMsg = getResultMsg(result);
        if (errorMsg.isSuccess()) {
            resultCallback.onSuccess(res);
        } else resultCallback.onError(errorMsg);
    }
}
