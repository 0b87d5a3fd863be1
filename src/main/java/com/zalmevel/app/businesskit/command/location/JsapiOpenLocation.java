/*
 * Opens the map screen for the place in the page's parameters through the EmLocationApi service,
 * and answers at once rather than when the map closes.
 */
package com.zalmevel.app.businesskit.command.location;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.JSNameConstants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.location.EmLocationApi;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * JS "openLocation": shows the place the page gives (latitude, longitude, address) on the map
 * screen.
 */
public class JsapiOpenLocation implements WebProCommand {

    @Override
    public String name() {
        return JSNameConstants.OPENLOCATION;
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject param, CallBackFunction callBack) throws Exception {
        EmLocationApi api = EmobileServiceLoader.load(EmLocationApi.class);
        if (api == null) {
            callBack.onCallBack(AppJsonUtils.getErrorObject().toString());
            return;
        }
        // A NumberFormatException from init or openMapActivity is read as missing or unparseable
        // coordinates and answered with that message. Other exceptions leave execute uncaught.
        try {
            api.init(activity).openMapActivity(activity, param);
            // Success is sent as soon as the call returns, so it means the map was asked to open,
            // not that the user saw it.
            callBack.onCallBack(AppJsonUtils.getJsApiSuccessObj(name()).toString());
        } catch (NumberFormatException e) {
            callBack.onCallBack(AppJsonUtils.getErrorObject("latitude and longitude are needed").toString());
        }
    }
}
