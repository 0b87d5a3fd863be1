/*
 * Turns screenshot and screen-recording protection on or off for the hosting activity's window. It
 * does this with FLAG_SECURE, based on the "forbid" parameter, and always replies with success.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 禁止截屏
 */
public class CommandForbidScreenShot implements WebProCommand {
    /**
     * Holds the value from the most recent call. It is overwritten each time, so it does not
     * persist per page.
     */
    public String forbid;

    @Override
    public void execute(FragmentActivity context, View webview, JSONObject param, CallBackFunction dataCallBack) throws Exception {
        forbid = Utils.getDataFromJson(param, "forbid");
        // Only the exact string "1" enables protection. For example, "true" or "0" clears the
        // flag.
        if (StringUtil.isNotEmpty(forbid) && "1".equals(forbid)) {
            //判断如果禁止录屏，设置参数为：WindowManager.LayoutParams.FLAG_SECURE
            context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            //不传或传非1参数都走不禁止流水
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Success is reported whether the flag was set or cleared.
        dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
    }

    @Override
    public String name() {
        return "forbidScreenshot";
    }
}
