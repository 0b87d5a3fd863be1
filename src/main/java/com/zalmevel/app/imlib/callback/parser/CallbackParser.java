package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one JSON reply or push of the IM server into calls on {@link #callback} (client side) or on
 * the notice handler (engine side). Every reply carries "code" (0 = success) and "msg".
 */
public class CallbackParser {
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";

    public Object callback;

    public CallbackParser() {
    }

    public CallbackParser(Object callback) {
        this.callback = callback;
    }

    public ErrorMsg getResultMsg(JSONObject result) {
        if (result == null) {
            return ErrorMsg.UNKNOWN;
        }
        return new ErrorMsg(result.optInt(KEY_CODE, 0), result.optString(KEY_MSG, ""));
    }

    public void parse(JSONObject result) throws JSONException, RemoteException {
        WLog.d("parse " + getClass().getSimpleName() + " opcode " + (result == null ? "" : result.optInt("opcode")));
    }
}
