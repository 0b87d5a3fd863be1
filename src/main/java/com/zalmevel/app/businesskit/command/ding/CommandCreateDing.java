/*
 * Opens the page for creating a ding in a web view container, optionally addressed to one
 * recipient. Permission is checked first through CommonRequestHelper. Without it, the reply is an
 * error carrying the localized text for id 65941, and nothing opens. When a current activity
 * exists, the URL is built from NewAPIConst.createDingAPI and handed to AppLandModeManager, and
 * the reply is success even if no activity was available.
 */
package com.zalmevel.app.businesskit.command.ding;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 创建ding
 */
public class CommandCreateDing implements MainProCommand {

    @Override
    public void execute(JSONObject jsonObject, CallBackFunction dataCallBack) {
        try {
            if (!CommonRequestHelper.getHelper().hasCreateDingPermission()) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("65941", "无权限")).toString());
                return;
            }

            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            if (activity != null) {
                String toUserId = "";
                // A null request or a missing "toUser" leaves toUserId empty, so the plain API URL
                // is opened.
                if (jsonObject != null && jsonObject.has("toUser")) {
                    toUserId = jsonObject.optString("toUser");
                }
                String baseUrl = NewAPIConst.createDingAPI;
                if (!TextUtils.isEmpty(toUserId)) {
                    // The value is inserted as given, so for example toUser "u42" produces
                    // createDingAPI followed by "?uid=u42".
                    baseUrl += "?uid=" + toUserId;
                }
                AppLandModeManager.getInstance().startWebViewContainerFragment(activity, baseUrl, null, false);
            }
            // Sent whether or not an activity existed to open the page.
            dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            // Exceptions are only printed, so the JS caller then gets no reply.
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        // The exact string the JS side uses to reach this command.
        return "createDing";
    }
}
