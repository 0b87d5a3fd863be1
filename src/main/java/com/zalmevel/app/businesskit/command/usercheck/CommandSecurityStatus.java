/*
 * Answers the "securityStatus" command by calling back with AppJsonUtils' success object, whatever
 * the page sent; the incoming parameters and the reply are only logged.
 */
package com.zalmevel.app.businesskit.command.usercheck;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandSecurityStatus implements MainProCommand {
    @Override
    public void execute(final JSONObject getFromWebJson, final CallBackFunction function) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandSecuritySupport:param--" + getFromWebJson.toString());
            JSONObject result = AppJsonUtils.getSuccessObject();
            function.onCallBack(result.toString());
            AppLog.i("JS_LOG_TAG", "CommandSecurityEvaluation:callBack--" + result.toString());
        } catch (Exception e) {
            // If anything throws before onCallBack, for example toString on a null getFromWebJson,
            // the page gets no callback.
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "securityStatus";
    }
}
