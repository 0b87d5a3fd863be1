/*
 * Handles "setBadgeNum" by passing the num value to IconBadgesHelper, which sets the unread count
 * on the app's launcher icon, then reports success.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.badges.IconBadgesHelper;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 设置APP图标右上角的标记
 **/
public class CommandSetBadgeNum implements WebProCommand {

    @Override
    public String name() {
        return "setBadgeNum";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject jsonObj, CallBackFunction function) throws Exception {
        try {
            if (jsonObj != null) {
                // optInt yields 0 when num is missing or not numeric, so such calls set the badge
                // to 0.
                int num = jsonObj.optInt("num");
                // 设置应用未读角标
                IconBadgesHelper.setBadgeNum(num);
            }
            // Success is sent even when the JSON was null and no badge was set.
            function.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
