/*
 * Delivers a JSON response to a ResultCallback: the response is deserialized with Gson into the
 * class given at construction, and the message from getResultMsg decides between onSuccess and
 * onError.
 */
package com.zalmevel.app.schedulelib.sdk.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CooperateResultParser<T> extends CallbackParser {

    private final Class<T> clazz;

    public CooperateResultParser(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void parse(JSONObject response) throws JSONException, RemoteException {
        super.parse(response);
        // Other callback types get only the base parse; a null response notifies nobody.
        if (!(this.callback instanceof ResultCallback)) {
            return;
        }
        @SuppressWarnings("unchecked")
        ResultCallback<T> cb = (ResultCallback<T>) this.callback;

        if (response != null) {
            T result = GsonUtil.getObject(response.toString(), clazz);
            ErrorMsg msg = getResultMsg(response);
            // A null message counts as failure and is passed to onError as null.
            if (msg != null && msg.isSuccess()) {
                cb.onSuccess(result);
            } else {
                cb.onError(msg);
            }
        }
    }
}
