/*
 * Runs the "startVibrate" bridge command. It vibrates the device for a duration given in
 * milliseconds, then replies success, or replies with an error when the request is null or
 * anything throws.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.VibrateUtils;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class JsapiStartVibrate implements WebProCommand {

    @Override
    public String name() {
        return "startVibrate";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject requestObject, CallBackFunction callBackFunction) throws Exception {
        if (requestObject != null){
            try {
                String strDuration = requestObject.optString("duration");
                // When "duration" is missing, optString gives an empty string, which is passed to
                // parseLong along with 300L as the fallback value.
                VibrateUtils.vibrate(NumberUtil.parseLong(strDuration, 300L));
                callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
            } catch (Exception e){
                e.printStackTrace();
                callBackFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
            }
        }else {
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }
}
