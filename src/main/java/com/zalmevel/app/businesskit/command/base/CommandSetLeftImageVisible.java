/*
 * Handles "setBackImageVisible" by showing or hiding the back arrow in the current activity's top
 * bar. For a WebViewActivity the bar comes from its WebViewFragment; otherwise it comes from a
 * BaseUIActivity. Any other activity is left unchanged but still gets a success reply.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.view.View;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 设置左侧返回按钮是否显示
 **/
public class CommandSetLeftImageVisible implements MainProCommand {

    @Override
    public String name() {
        return "setBackImageVisible";
    }

    @Override
    public void execute(JSONObject dataJson, CallBackFunction function) throws Exception {
        try {
            String visible = dataJson.optString("visible");
            Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
            TopBar topBar = null;
            // WebViewActivity is tested first, so its fragment's bar is the one used whenever that
            // test matches.
            if (currentActivity instanceof WebViewActivity) {
                WebViewFragment webViewFragment = ((WebViewActivity) currentActivity).getFragment();
                if (webViewFragment != null) {
                    topBar = webViewFragment.getTopBar();
                }
            } else if (currentActivity instanceof BaseUIActivity) {
                topBar = ((BaseUIActivity) currentActivity).getTopBar();
            }
            if (topBar != null) {
                // Only "1" and "0" act; any other value, including a missing key, changes nothing
                // and still reports success.
                if ("1".equals(visible)) {
                    topBar.setBackImageVisibility(View.VISIBLE);
                } else if ("0".equals(visible)) {
                    // GONE rather than INVISIBLE, so the arrow's space in the bar is released too.
                    topBar.setBackImageVisibility(View.GONE);
                }
            }
            function.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
