/*
 * Handles the "removeItem" command by deleting the cached entry named by "key" and replying with a
 * bare success object.
 */
package com.zalmevel.app.businesskit.command.cache;

import android.text.TextUtils;

import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandRemoveItem implements MainProCommand {

    @Override
    public String name() {
        return "removeItem";
    }

    @Override
    public void execute(JSONObject param, CallBackFunction callBack) {
        try {
            AppLog.i("JS_LOG_TAG","CommandRemoveItem:param--" + param.toString());
            String key = param.optString("key");
            // A missing or empty key returns without touching the cache or calling back.
            if (TextUtils.isEmpty(key)) return;
            JSONObject callBackObject = AppJsonUtils.getSuccessObject();
            // Unlike get and set, remove takes no CacheType, only the key.
            AppCacheUtils.remove(key);
            // The reply carries no result field and is sent only if the removal did not throw.
            callBack.onCallBack(callBackObject.toString());
            AppLog.i("JS_LOG_TAG","CommandRemoveItem:callback--" + callBackObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
