/*
 * Turns on the shared listenRightItemClick flag so that clicks on the right-hand item of the top
 * navigation bar are reported to the page, then confirms the call.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 监听顶部导航栏右侧部件的事件
 */
public class JsapiListenTopRightItemClick implements WebProCommand {
    @Override
    public String name() {
        return "listenRightItemClickNotification";
    }

    @Override
    public void execute(FragmentActivity activity, View rootView, JSONObject param, CallBackFunction callback) throws Exception {
        try {
            // The flag lives on the shared DataHelper listener bean, so it stays set for later
            // clicks after this call returns.
            DataHelper.getHelper().getListenerBean().listenRightItemClick = true;
            callback.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
            // If setting the flag throws, the page receives an error object instead of the success
            // reply.
            callback.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }
}
