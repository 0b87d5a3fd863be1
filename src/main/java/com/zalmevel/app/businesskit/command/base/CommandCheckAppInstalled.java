/*
 * Answers "checkAppInstalled" for the requesting page. With a current activity and a non-empty
 * packageName, it returns a success object whose boolean "result" comes from
 * FileUtils.checkPackage. An empty packageName yields "packageName is empty". A null request or no
 * current activity yields "parameter error".
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.FileUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 *
 * 检查指定包名的应用是否安装情况
 *
 */
public class CommandCheckAppInstalled implements MainProCommand {

    @Override
    public void execute(JSONObject jsonObject, final CallBackFunction function) throws Exception {
        try {
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            if(jsonObject != null && activity != null) {
                String packageName = jsonObject.optString("packageName");
                if(!TextUtils.isEmpty(packageName)) {
                    JSONObject result = AppJsonUtils.getSuccessObject();
                    if(FileUtils.checkPackage(packageName, activity)) {
                        result.put("result",true);
                    } else {
                        result.put("result",false);
                    }
                    function.onCallBack(result.toString());
                } else {
                    function.onCallBack(AppJsonUtils.getErrorObject("packageName is empty").toString());
                }
            } else {
                function.onCallBack(AppJsonUtils.getErrorObject("parameter error").toString());
            }
        } catch (Exception e) {
            // An exception here, such as a JSONException from put, is only logged, and the caller
            // gets no callback.
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "checkAppInstalled";
    }

}
