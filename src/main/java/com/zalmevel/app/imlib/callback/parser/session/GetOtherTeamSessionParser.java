/*
 * Handles the reply to a request for sessions with other teams. It checks that the stored callback
 * is a ResultCallback, maps the whole reply onto GetOtherTeamSessionResult with Gson, and reports
 * either the session list or the ErrorMsg. Error codes 50002 and 20000 take the success path as
 * well, so a caller can receive a list after a nonzero code.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import androidx.collection.ArrayMap;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.GetOtherTeamSessionResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.log.AppLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOtherTeamSessionParser extends CallbackParser {

    @Override
    public void parse(JSONObject result) throws JSONException, RemoteException {
        super.parse(result);

        // A null callback or one of another type is only logged, and the reply is dropped without
        // notifying any caller.
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        AppLog.i("GetOtherTeamSessionParser", result.toString());

        ResultCallback<List<IMSession>> resultCallback = (ResultCallback<List<IMSession>>) callback;
        GetOtherTeamSessionResult getOtherTeamSessionResult = GsonUtil.getObject(result.toString(), GetOtherTeamSessionResult.class);

        ErrorMsg errorMsg = getResultMsg(result);
        // Only a plain success or the two listed codes reach onSuccess; every other code goes to
        // onError with the ErrorMsg read from the same reply.
        if (errorMsg.isSuccess() || errorMsg.getErrorCode() == 50002 || errorMsg.getErrorCode() == 20000) {
            List<IMSession> datas = getOtherTeamSessionResult.getDatas();
            List<User> other_corp_users = getOtherTeamSessionResult.getOther_corp_users();
            ArrayMap<Object, User> corpUsers = new ArrayMap<>();
            // Users are keyed by getCid; when two users share a cid, the later one replaces the
            // earlier in the map.
            if (other_corp_users != null && !other_corp_users.isEmpty()) {
                for (User user : other_corp_users) {
                    corpUsers.put(user.getCid(), user);
                }
            }

            resultCallback.onSuccess(datas);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
