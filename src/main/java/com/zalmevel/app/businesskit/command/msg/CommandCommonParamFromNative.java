/*
 * Hands the web page parameters that native code staged as a JSON string in
 * Constants.commonGetParamData. For type "1" that string is parsed, and only when its "sys_id"
 * equals the caller's id is that key stripped and the rest returned under "params" in the success
 * object.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.text.TextUtils;

import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 用于从 native 获取传递参数
 * */
public class CommandCommonParamFromNative implements MainProCommand {

    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        AppLog.i("JS_LOG_TAG", "CommandCommonParamFromNative:param--" + param.toString());
        String id = Utils.getDataFromJson(param, "id");
        String type = Utils.getDataFromJson(param, "type");
        JSONObject successObject = AppJsonUtils.getSuccessObject();
        try {
            // The staged string is parsed on every call and is not cleared here, so repeated calls
            // with the same id get the same params.
            if (TextUtils.equals("1", type) && !TextUtils.isEmpty(Constants.commonGetParamData)) {
                JSONObject cacheParam = new JSONObject(Constants.commonGetParamData);
                String sysId = Utils.getString(cacheParam, "sys_id");
                // When the ids differ, type is not "1" or nothing is staged, no reply is sent at
                // all.
                if(TextUtils.equals(sysId, id)){
                    // Removing sys_id changes only this parsed copy, so the page sees just the
                    // staged parameters while the stored string keeps its id.
                    if (cacheParam.has("sys_id")) {
                        cacheParam.remove("sys_id");
                    }
                    successObject.put("params", cacheParam);
                    dataCallBack.onCallBack(successObject.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public String name() {
        return "commonGetParamFromNative";
    }
}
