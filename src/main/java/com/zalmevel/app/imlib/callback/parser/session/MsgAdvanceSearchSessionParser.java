/*
 * Turns the reply to an advanced message search by session into a RawMsgAdvanceSessionResult and
 * hands it to the ResultCallback. Only a plain success counts; unlike the session-list parsers,
 * every error code goes to onError.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.RawMsgAdvanceSessionResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgAdvanceSearchSessionParser extends CallbackParser {


    @Override
    public void parse(JSONObject result) throws JSONException, RemoteException {
        super.parse(result);
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        ResultCallback<RawMsgAdvanceSessionResult> resultCallback = (ResultCallback<RawMsgAdvanceSessionResult>) callback;

        // The whole reply is mapped before the status is checked, so on error the mapped object is
        // built but not delivered.
        RawMsgAdvanceSessionResult res = GsonUtil.getObject(result.toString(), RawMsgAdvanceSessionResult.class);
        ErrorMsg errorMsg = getResultMsg(result);
        if (errorMsg.isSuccess()) {
            resultCallback.onSuccess(res);
        } else resultCallback.onError(errorMsg);

    }
}
