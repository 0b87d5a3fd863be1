/*
 * Handles "setTopRightViewVisible" by showing or hiding the right-hand view of the top bar, after
 * logging the incoming data. A top bar is found only when the current activity is a
 * WebViewActivity with a fragment. For any other activity the request changes nothing but still
 * reports success.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.view.View;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 设置右侧Top按钮是否显示
 **/
public class CommandSetRightTopViewVisible implements MainProCommand {

    @Override
    public String name() {
        return "setTopRightViewVisible";
    }

    @Override
    public void execute(JSONObject dataObject, CallBackFunction function) throws Exception {
        try {
            if (dataObject != null) {
                AppLog.i("CommandSetRightTopViewVisible", dataObject.toString());
            }
            // A null data object becomes an empty visible value, which matches neither "1" nor
            // "0".
            String visible = dataObject != null ? dataObject.optString("visible") : "";
            Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
            TopBar topBar = null;
            if (currentActivity instanceof WebViewActivity) {
                WebViewFragment webViewFragment = ((WebViewActivity) currentActivity).getFragment();
                if (webViewFragment != null) {
                    topBar = webViewFragment.getTopBar();
                }
            } else if (currentActivity instanceof MainActivity) {
            }
            if (topBar != null) {
                if ("1".equals(visible)) {
                    // The right view itself and TopBar.setRightViewVisible get the same value, in
                    // both the show and the hide branch.
                    topBar.getRightView().setVisibility(View.VISIBLE);
                    topBar.setRightViewVisible(View.VISIBLE);
                } else if ("0".equals(visible)) {
                    topBar.getRightView().setVisibility(View.GONE);
                    topBar.setRightViewVisible(View.GONE);
                }
            }
            function.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
