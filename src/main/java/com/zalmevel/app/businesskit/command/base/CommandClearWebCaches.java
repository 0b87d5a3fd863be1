/*
 * Serves a web bridge request to clear the web cache. It answers success first, then asks the
 * IClearCacheService, if one is loaded, to clear web caches for the current activity.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IClearCacheService;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 清空Web缓存
 */
public class CommandClearWebCaches implements MainProCommand {
    @Override
    public void execute(JSONObject obj, CallBackFunction dataCallBack)
            throws Exception {
        try {
            // The success reply goes out before any clearing, so the web side sees success even
            // when no cache service is found or the clearing throws.
            JSONObject returnMsg = AppJsonUtils.getSuccessObject();
            dataCallBack.onCallBack(returnMsg.toString());
            Activity activity =
                    AppActivityManager.getInstance().getCurrentActivity();
            IClearCacheService clearCacheService = EmobileServiceLoader.load(IClearCacheService.class);
            if (clearCacheService != null) {
                clearCacheService.clearWebCache(activity, false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "clearWebCaches";
    }
}
