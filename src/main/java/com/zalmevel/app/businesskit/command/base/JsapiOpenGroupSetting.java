/*
 * Handles the "entityGroupSetting" bridge command: parses the group id, wraps it as a group chat
 * target and passes it with the page's callback to the group settings launcher. Missing JSON or an
 * empty gid get distinct error replies.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 打开群设置
 */
public class JsapiOpenGroupSetting implements WebProCommand {
    @Override
    public void execute(FragmentActivity activity, View viewParent, JSONObject jsonData, final CallBackFunction callBackFunction) throws Exception {
        if (jsonData != null) {
            String gid = jsonData.optString("gid");
            if (!TextUtils.isEmpty(gid)) {
                // No reply is sent here; answering the page is left to startGroupSettingForJsapi.
                // A non-numeric gid throws out of execute.
                AppLandModeManager.getInstance().startGroupSettingForJsapi(activity, ChatTarget.getGroupMsgTarget(Long.parseLong(gid)), callBackFunction);
            } else {
                callBackFunction.onCallBack(AppJsonUtils.getErrorObject("参数为空").toString());
            }
        } else {
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject("接口数据为空").toString());
        }
    }

    @Override
    public String name() {
        return "entityGroupSetting";
    }
}
