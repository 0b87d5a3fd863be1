/*
 * Handles the JS command "bindPhoneStatus". When options contain "status", it answers success
 * first and then posts a BindStatusEvent on EventBus. Otherwise it answers with an error object
 * and posts nothing.
 */
package com.zalmevel.app.businesskit.command.base;

import com.zalmevel.app.imkit.event.BindStatusEvent;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 接收页面传来的手机号绑定状态，并通过事件通知
 * args:
 * status: 绑定状态
 */
public class JsapiBindPhoneStatus implements MainProCommand {
    @Override
    public String name() {
        return "bindPhoneStatus";
    }

    @Override
    public void execute(JSONObject options, CallBackFunction callBackFunction) throws Exception {
        if (options != null && options.has("status")) {
            callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());

            // optInt gives 0 when the value is not a number or a numeric string.
            int status = options.optInt("status");
            EventBus.getDefault().post(new BindStatusEvent(status));
        } else {
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }
}
