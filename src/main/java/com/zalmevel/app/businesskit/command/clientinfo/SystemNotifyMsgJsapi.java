/*
 * Handles notification permission for the web page. Type "1" reports whether notifications are
 * enabled, and any other type, including a missing one, opens the app's settings screen. Both
 * branches reply with a success object, and an exception in either sends an error object instead.
 */
package com.zalmevel.app.businesskit.command.clientinfo;

import android.content.Context;

import com.zalmevel.app.imlib.utils.DeviceUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 系统通知权限
 */
public class SystemNotifyMsgJsapi implements MainProCommand {
    @Override
    public void execute(JSONObject jsonObject, CallBackFunction dataCallBack) {

        try {
            // optString gives "" when "type" is absent, so a missing type falls through to the
            // settings branch.
            String type = jsonObject.optString("type");

            if ("1".equals(type)) {
                //查询通知权限
                Context currentActivity = AppActivityManager.getInstance().getCurrentActivity();
                boolean notificationEnabled = DeviceUtils.isNotificationEnabled(currentActivity);
                JSONObject object = AppJsonUtils.getSuccessObject();
                // The result is stored under "notificationEnabled" as a JSON boolean.
                object.put("notificationEnabled",notificationEnabled);
                dataCallBack.onCallBack(object.toString());
            } else {
                // 跳转到应用设置页面
                Utils.gotoAppSetting();
                // Success is reported as soon as the settings page is requested, not after the
                // user changes anything there.
                dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
            }

        } catch (Exception e) {
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    @Override
    public String name() {
        // The JS side must send this exact string, spelling included, to reach this command.
        return "systemNotifyMsgJspai";
    }
}
