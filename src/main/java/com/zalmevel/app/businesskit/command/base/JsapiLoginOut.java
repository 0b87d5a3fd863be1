/*
 * Handles the page's "logout" bridge command. It replies errCode -1 when the activity is destroyed
 * or a team or account switch is in progress. Otherwise it may show the page's tip as a toast
 * once, replies success, and quits the login when a user is logged in and no account switch is
 * running.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesskit.util.SwitchTeamHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class JsapiLoginOut implements WebProCommand {
    @Override
    public void execute(FragmentActivity act, View view, JSONObject json, CallBackFunction callBack) {
        try {
            AppLog.i("TTTTTTTTT", "-----JsapiLoginOut----");
            JSONObject result = new JSONObject();
            // A destroyed activity stops the command before any toast or logout.
            if (Utils.isActivityDestory(act)) {
                result.put("errCode", -1);
                result.put("errMsg", LanguageUtil.getTextFromId("207671", "页面已销毁"));
                callBack.onCallBack(result.toString());
                return;
            }
            // Logout is refused while a team or account switch is running.
            if (SwitchTeamHelper.getInstance().isSwitchingTeam() || Constants.isSwitchAccount) {
                result.put("errCode", -1);
                result.put("errMsg", LanguageUtil.getTextFromId("207672", "注销失败,正在切换主题中"));
                callBack.onCallBack(result.toString());
                return;
            }
            result.put("errCode", 0);
            result.put("errMsg", "");
            if (json != null) {
                String tips = json.optString("tips");
                // The tip is shown only when the logout is not caused by an exception and no
                // reminder has been shown yet; this command sets the flag to true and never clears
                // it.
                if (!Constants.isLogoutByException && !Constants.isLogoutHasRemind) {
                    Constants.isLogoutHasRemind = true;
                    if (!TextUtils.isEmpty(tips)) {
                        AppToast.toastShort(tips);
                    }
                    // The key "tips" takes priority, and "tip" is used only when "tips" is empty.
                    if (TextUtils.isEmpty(tips)) {
                        String tip = json.optString("tip");
                        if (!TextUtils.isEmpty(tip)) {
                            AppToast.toastShort(tip);
                        }
                    }
                }
            }

            // Success is sent before the login check, so a logged-in user's page gets two replies:
            // this one and then the errCode 0 result below.
            callBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
            // With no user logged in, only the single success reply is sent.
            if (!LoginClient.hasLogin()) {
                return;
            }

            if (!Constants.isSwitchAccount) {
                LoginOutUtil.quitLogin(ActivityUtils.getTopActivity());
            }

            callBack.onCallBack(result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "logout";
    }
}
