/*
 * Handles the "openUserCard" bridge command in the main process: reads userId and opens that
 * user's card on the current foreground activity. Exceptions are printed and swallowed, and no
 * reply is sent through the callback.
 */
package com.zalmevel.app.businesskit.command.base;

import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 打开个人名片
 */
public class JsapiOpenUserCard implements MainProCommand {
    @Override
    public String name() {
        return "openUserCard";
    }

    @Override
    public void execute(JSONObject jsonData, final CallBackFunction callBackFunction) {
        try {
            // optString returns an empty string when userId is absent.
            String contact_id = jsonData.optString("userId");// 用户id
            OfflineAppHelper.openCard(null, contact_id, AppActivityManager.getInstance().getCurrentActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
