/*
 * Asks the EmLocationApi service for a single location fix and answers the page from whichever
 * result callback fires, in the bridge's errCode/errMsg shape. Success data is copied into a new
 * object before the status fields are added; a failure wraps the map service's data under "result"
 * in the standard error object.
 */
package com.zalmevel.app.businesskit.command.location;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.JSNameConstants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.location.EmLocationApi;
import com.zalmevel.app.util.location.JsApiLocationResultListener;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * JS "getLocation": locates the device once through the map service and answers the fix
 * (latitude, longitude, address, mapType), or the failure the map service reports.
 */
public class JsapiGetLocation implements WebProCommand {

    @Override
    public String name() {
        return JSNameConstants.GET_LOCATION;
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject param, CallBackFunction callBack) throws Exception {
        // If no EmLocationApi is registered, the page gets a bare error object and no location
        // request starts.
        EmLocationApi api = EmobileServiceLoader.load(EmLocationApi.class);
        if (api == null) {
            callBack.onCallBack(AppJsonUtils.getErrorObject().toString());
            return;
        }
        api.init(activity).setOnceLocation(true).startLocation(new JsApiLocationResultListener() {
            @Override
            public void success(JSONObject data) {
                try {
                    // Copying through the JSON text keeps the added errCode and errMsg out of the
                    // listener's own object. Null data still answers success, carrying only those
                    // two fields, with errMsg set to name() followed by ":ok".
                    JSONObject answer = data == null ? new JSONObject() : new JSONObject(data.toString());
                    answer.put("errCode", AppJsonUtils.CODE_SUCCESS);
                    answer.put("errMsg", name() + ":ok");
                    callBack.onCallBack(answer.toString());
                } catch (Exception e) {
                    // If building either answer fails, the code falls back to the bare error
                    // object, so the page still gets a reply.
                    callBack.onCallBack(AppJsonUtils.getErrorObject().toString());
                }
            }

            @Override
            public void faile(JSONObject data) {
                try {
                    JSONObject answer = AppJsonUtils.getErrorObject();
                    answer.put("result", data);
                    callBack.onCallBack(answer.toString());
                } catch (Exception e) {
                    callBack.onCallBack(AppJsonUtils.getErrorObject().toString());
                }
            }
        });
    }
}
