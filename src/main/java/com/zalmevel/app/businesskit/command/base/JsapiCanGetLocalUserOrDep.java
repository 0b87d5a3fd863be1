/*
 * Handles the JS command "canGetLocalUserOrDep". It tells the page whether local user and
 * department data can be used, returning haveData 1 only when the local-hrm config flag is on and
 * the contact book has finished initializing, and 0 otherwise.
 */
package com.zalmevel.app.businesskit.command.base;

import android.util.Log;

import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class JsapiCanGetLocalUserOrDep implements MainProCommand {

    @Override
    public String name() {
        return "canGetLocalUserOrDep";
    }

    @Override
    public void execute(JSONObject options, CallBackFunction callBackFunction) {
        try {
            JSONObject object = AppJsonUtils.getSuccessObject();
            // Defaults to false when the init-finished flag was never cached.
            Boolean isBookInitFinished = AppCacheUtils.get("KEY_BOOK_INIT_FINISH", false);
            if (Config.and_localhrm && isBookInitFinished) {
                object.put("haveData", 1);
            } else {
                object.put("haveData", 0);
            }
            Log.e("LocalBook", "book haveData=" + object.toString());
            callBackFunction.onCallBack(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
