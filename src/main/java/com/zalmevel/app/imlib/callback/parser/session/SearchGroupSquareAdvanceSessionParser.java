/*
 * Maps a group square advanced-search reply onto GroupSquareSearchAdvanceSessionResult. It
 * delivers that result to the ResultCallback when the status is success, and otherwise delivers
 * the ErrorMsg.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.GroupSquareSearchAdvanceSessionResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGroupSquareAdvanceSessionParser extends CallbackParser {
    @Override
    public void parse(JSONObject result) throws JSONException, RemoteException {
        super.parse(result);
        // Without a ResultCallback nothing is reported to any caller; the reply is only logged as
        // a callback error.
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        ResultCallback<GroupSquareSearchAdvanceSessionResult> resultCallback = (ResultCallback<GroupSquareSearchAdvanceSessionResult>) callback;

        GroupSquareSearchAdvanceSessionResult res = GsonUtil.getObject(result.toString(), GroupSquareSearchAdvanceSessionResult.class);
        ErrorMsg errorMsg = getResultMsg(result);
        // Unlike the session-list parsers, no error code is treated as success here.
        if (errorMsg.isSuccess()) {
            resultCallback.onSuccess(res);
        } else resultCallback.onError(errorMsg);
    }
}
