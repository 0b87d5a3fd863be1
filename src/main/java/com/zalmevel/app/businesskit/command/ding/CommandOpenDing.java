/*
 * Opens the ding list in a web view container over the current activity. Access is gated by
 * hasDingPermission, which is a separate check from the one that guards creating a ding. When that
 * check fails, the reply is a localized "no permission" error. The URL is taken unchanged from
 * NewAPIConst.getDingListAPI, and the request JSON is never read. Success is reported even when no
 * activity was present to open the page.
 */
package com.zalmevel.app.businesskit.command.ding;

import android.app.Activity;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 打开ding
 */
public class CommandOpenDing implements MainProCommand {

    @Override
    public void execute(JSONObject jsonObject, CallBackFunction dataCallBack) {
        try {
            if (!CommonRequestHelper.getHelper().hasDingPermission()) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("65941", "无权限")).toString());
                return;
            }

            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            if (activity != null) {
                String dingUrl = NewAPIConst.getDingListAPI;
                // Logs the URL being opened under the OPEN_DING tag.
                AppLog.i("OPEN_DING", dingUrl);
                AppLandModeManager.getInstance().startWebViewContainerFragment(activity, dingUrl, null, false);
            }
            dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            // Exceptions are only printed, so the JS caller then receives no reply.
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        // The exact string the JS side uses to reach this command.
        return "openDing";
    }
}
