/*
 * Handles the "mailto" command by opening a mail app with an ACTION_SENDTO intent addressed to the
 * given mail value. It runs without an activity argument, so it starts the intent from
 * AppActivityManager's current activity. It answers success once the intent was started, and an
 * error when the address or activity is missing or the start fails.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 发送邮件
 **/
public class CommandSendMail implements MainProCommand {

    @Override
    public String name() {
        return "mailto";
    }

    @Override
    public void execute(JSONObject webJson, CallBackFunction function) throws Exception {
        if (webJson != null) {
            try {
                String mail = webJson.optString("mail");
                Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
                if (!TextUtils.isEmpty(mail) && currentActivity != null) {
                    Uri uri = Uri.parse("mailto:" + mail);
                    currentActivity.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                    function.onCallBack(AppJsonUtils.getSuccessObject().toString());
                } else {
                    function.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("208407", "邮箱地址为空")).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If no installed app handles the intent, startActivity throws, and the
                // exception's text is returned to the page as the error.
                function.onCallBack(AppJsonUtils.getErrorObject(e.toString()).toString());
            }
        }
    }
}
