/*
 * Maps an asynchronous home-session push onto NotifyASyncHomeSessionResult with Gson and forwards
 * it to the notice handler of the LibHandlerStub singleton.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.NotifyASyncHomeSessionResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyAsyncHomeSessionParser extends CallbackParser {

    @Override
    public void parse(JSONObject result) throws JSONException, RemoteException {
        super.parse(result);

        // Mapping or delivery failures are caught and printed, so a bad push is dropped without
        // reaching the handler.
        try {
            NotifyASyncHomeSessionResult notifyASyncHomeSessionResult = GsonUtil.getObject(result.toString(), NotifyASyncHomeSessionResult.class);
            LibHandlerStub.getInstance().getNoticeHandler().NotifyAsyncHomeSession(notifyASyncHomeSessionResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
