/*
 * Handles "openConversation" by building a chat target from "type" and "targetId" and opening it
 * with a URL-decoded draft. Type 1 opens a one-to-one chat tied to the logged-in id, and type 2
 * opens a group chat whose id must be numeric. An empty target, any other type, or any exception
 * sends an error object; the success path sends no callback.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 打开会话
 */
public class CommandOpenConversation implements WebProCommand {

    @Override
    public String name() {
        return "openConversation";
    }

    @Override
    public void execute(FragmentActivity fragmentActivity, View view, JSONObject jsonObject, CallBackFunction dataCallBack) {
        try {

            // getInt throws when "type" is missing or not numeric, and the catch below turns that
            // into an error callback.
            int type = jsonObject.getInt("type");
            String targetCode = Utils.getDataFromJson(jsonObject, "targetId");
            ChatTarget chatTarget = null;
            // The draft is URL-decoded as UTF-8, so "hello+world" becomes "hello world".
            String draft = URLDecoder.decode(Utils.getDataFromJson(jsonObject, "draft"), "utf-8");
            if(!TextUtils.isEmpty(targetCode)){
                if(type == 1){//用户
                    chatTarget = ChatTarget.getSingleMsgTarget(SharedPreferencesUtil.getLoginCid(), targetCode);
                }else if(type == 2){//群组
                    // A non-numeric group id throws NumberFormatException here, which also ends in
                    // the error callback.
                    long groupCode = Long.parseLong(targetCode);
                    chatTarget = ChatTarget.getGroupMsgTarget(groupCode);
                }
            }
            if (chatTarget != null) {
                // The conversation opens from the current activity; no callback is sent on this
                // path.
                AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(), chatTarget, draft);
            } else {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
            }

        } catch (Exception exception) {
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }
}
