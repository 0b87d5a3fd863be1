/*
 * Relays a result from the web page to native listeners. When the call has type "1" and carries a
 * "data" object, that object and the call's id go into a CommandNotifyResultToNativeEvent, which
 * is posted on the default EventBus before the page gets the success object back.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.event.CommandNotifyResultToNativeEvent;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 用于传递回调结果给其他 native 页面
 * */
public class CommandCommonNotifyResultToNative implements MainProCommand {

    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        // A null param ends the call without invoking dataCallBack, so the page gets no reply.
        if (param == null) {
            return;
        }
        try {
            String id = Utils.getDataFromJson(param, "id");
            String type = Utils.getDataFromJson(param, "type");
            // Any other type, or a missing "data" key, falls through with no reply. getJSONObject
            // throws when "data" is not an object, and the catch below swallows that, again with
            // no reply.
            if (TextUtils.equals("1", type) && param.has("data")) {
                JSONObject data = param.getJSONObject("data");
                CommandNotifyResultToNativeEvent commandNotifyResultToNativeEvent = new CommandNotifyResultToNativeEvent();
                commandNotifyResultToNativeEvent.setData(data);
                commandNotifyResultToNativeEvent.setId(id);
                // The event is posted before the reply is built, so if posting throws, the catch
                // skips the reply.
                EventBus.getDefault().post(commandNotifyResultToNativeEvent);
                JSONObject successObject = AppJsonUtils.getSuccessObject();
                dataCallBack.onCallBack(successObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public String name() {
        return "commonNotifyResultToNative";
    }
}
