/*
 * Handles "setScreenBrightness" by setting the brightness override of this activity's window from
 * the brightness string, then reports success; an empty value leaves the window unchanged.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandSetScreenBrightness implements WebProCommand {
    @Override
    public String name() {
        return "setScreenBrightness";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject jsonObj, CallBackFunction function) throws Exception {
        if (jsonObj != null && activity != null) {
            try {
                String brightness = jsonObj.optString("brightness");
                if (!TextUtils.isEmpty(brightness)) {
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    // 设置为系统亮度'=-1'
                    lp.screenBrightness = Float.valueOf(brightness);
                    activity.getWindow().setAttributes(lp);
                }
                function.onCallBack(AppJsonUtils.getSuccessObject().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
