/*
 * Decodes the reply to a session sync into a list of IMSession for a ResultCallback. A success
 * reply with a datas key yields the decoded list, which may be empty. Any other reply goes to
 * onError.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncSessionCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject result) throws JSONException, RemoteException {
        super.parse(result);

        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        ResultCallback<List<IMSession>> resultCallback = (ResultCallback<List<IMSession>>) callback;
        ErrorMsg errorMsg = getResultMsg(result);
        // A success status without datas also goes to onError, carrying the success ErrorMsg.
        if (errorMsg.isSuccess() && result.has("datas")) {
            List<IMSession> sessions = new ArrayList<>();
            // If datas is present but not an array, getJSONArray throws and the exception leaves
            // parse.
            JSONArray datas = result.getJSONArray("datas");
            // An empty datas array skips Gson and still delivers an empty list, never null.
            if (datas != null && datas.length() > 0) {
                sessions.addAll(GsonUtil.getObjects(datas.toString(), IMSession.class));
            }
            resultCallback.onSuccess(sessions);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
