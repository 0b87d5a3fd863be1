/*
 * Answers the bridge command "getItem" by reading the string stored under the request's "key" in
 * the default cache and replying with it inside a success object.
 */
package com.zalmevel.app.businesskit.command.cache;

import android.text.TextUtils;

import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandGetItem implements MainProCommand {

    @Override
    public String name() {
        return "getItem";
    }

    @Override
    public void execute(JSONObject param, CallBackFunction callBack) {
        try {
            AppLog.i("JS_LOG_TAG","CommandGetItem:param--" + param.toString());
            String key = param.optString("key");
            // optString gives "" for a missing "key", so a missing or empty key both return here
            // and no reply is sent.
            if (TextUtils.isEmpty(key)) return;
            // A key never stored reads as the "" default.
            String ret = AppCacheUtils.get(CacheType.DEFAULT,key,"");
            JSONObject callBackObject = AppJsonUtils.getSuccessObject();
            // The same value goes under both "result" and "value", so callers can read either
            // name.
            callBackObject.put("result",ret);
            callBackObject.put("value",ret);
            callBack.onCallBack(callBackObject.toString());
            AppLog.i("JS_LOG_TAG","CommandGetItem:callBack--" + callBackObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
