/*
 * Handles the "setItem" command by storing the request's "value" string under its "key" in the
 * default cache, then replying with a success object.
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

public class CommandSetItem implements MainProCommand {

    @Override
    public String name() {
        return "setItem";
    }

    @Override
    public void execute(JSONObject param, CallBackFunction callBack) {
        try {
            AppLog.i("JS_LOG_TAG","CommandSetItem:param--" + param.toString());
            String key = param.optString("key");
            // A missing "value" becomes "", so the key is then stored with an empty string.
            String value = param.optString("value");
            // Unlike the get and remove commands, an empty key only skips the write; the success
            // reply is still sent.
            if (!TextUtils.isEmpty(key)) AppCacheUtils.putString(CacheType.DEFAULT,key,value);
            JSONObject callBackObject = AppJsonUtils.getSuccessObject();
            callBack.onCallBack(callBackObject.toString());
            AppLog.i("JS_LOG_TAG","CommandSetItem:callBack--" + callBackObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
