/*
 * Handles "loginEoffice11", sent after a login succeeds: if the JSON carries a non-empty username,
 * that name is stored in the account history against NewAPIConst.HOST, and a success object is
 * then sent back.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.account.cache.AccountHistorySqlHelper;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 描述：登录成功后回调的命令，用于记录之前已经登录成功的账号
 */

public class CommandLoginEoffice11 implements MainProCommand {

    @Override
    public String name() {
        return "loginEoffice11";
    }

    @Override
    public void execute(JSONObject jsonObject, CallBackFunction dataCallBack) throws Exception {
        try {
            // A null JSON skips the history insert, but the success callback below is still sent.
            if (jsonObject != null) {
                AppLog.i("CommandLoginEoffice11", jsonObject.toString());
                //1、校验参数
                String username = jsonObject.optString("username");
                if (!TextUtils.isEmpty(username)) {
                    //2、插入账号历史记录
                    // A failed history insert is only logged; the success callback is still sent.
                    try {
                        // Uses the current foreground activity as context and passes an empty
                        // string as the last argument.
                        AccountHistorySqlHelper.getHelper().insertAccountHistory(AppActivityManager.getInstance().getCurrentActivity(), NewAPIConst.HOST, username, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            //3、回调
            dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            // Any other exception here is only printed.
            e.printStackTrace();
        }
    }
}
