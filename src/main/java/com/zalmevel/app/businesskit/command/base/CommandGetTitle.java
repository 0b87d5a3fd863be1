/*
 * Returns the text of the current activity's top-bar title to the page, or an empty string when
 * none can be found. The activity comes from AppActivityManager rather than the passed-in context.
 * A WebViewActivity is read through its fragment's top bar, and any other BaseUIActivity through
 * its own top bar.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 获取顶部标题
 */
public class CommandGetTitle implements WebProCommand {
    @Override
    public void execute(FragmentActivity context, View webview, JSONObject param, CallBackFunction dataCallBack) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandGetTitle:param--" + param);
            // The empty default means a missing activity, top bar, helper or title view still
            // produces a success reply, with result "".
            String result = "";
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            TopBar topBar = null;
            if (activity != null) {
                // WebViewActivity is tested first, so its title comes from the fragment's top bar
                // rather than any activity-level one.
                if (activity instanceof WebViewActivity) {
                    WebViewActivity webViewActivity = (WebViewActivity) activity;
                    if (webViewActivity != null) {
                        if (webViewActivity.getFragment() != null && webViewActivity.getFragment().getTopBar() != null) {
                            topBar = webViewActivity.getFragment().getTopBar();
                        }
                    }
                } else if (activity instanceof BaseUIActivity) {
                    BaseUIActivity baseUIActivity = (BaseUIActivity) activity;
                    if (baseUIActivity != null) {
                        if (baseUIActivity.getTopBar() != null) {
                            topBar = baseUIActivity.getTopBar();
                        }
                    }
                }
            }
            // Each link in the chain is null-checked before getText is reached.
            if (topBar != null && topBar.getTopBarHelper() != null && topBar.getTopBarHelper().getTitleView() != null) {
                result = topBar.getTopBarHelper().getTitleView().getText().toString();
            }
            JSONObject json = AppJsonUtils.getSuccessObject();
            json.put("result", result);
            dataCallBack.onCallBack(json.toString());
            AppLog.i("JS_LOG_TAG", "CommandGetTitle:callBack--" + json.toString());
        } catch (Exception e) {
            // On failure the page receives no reply.
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "getTitle";
    }
}
