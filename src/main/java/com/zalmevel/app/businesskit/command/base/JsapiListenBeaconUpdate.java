/*
 * Registers a page's interest in beacon updates. execute sets the shared listenBeaconUpdate flag
 * in DataHelper's listener bean and answers success. When it is hosted by a WebViewActivity, it
 * has the fragment call the generic jsapi handler with this command's name.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class JsapiListenBeaconUpdate implements WebProCommand {
    @Override
    public void execute(FragmentActivity activity, View webView, JSONObject object, CallBackFunction callBackFunction) throws Exception {
        try {
            DataHelper.getHelper().getListenerBean().listenBeaconUpdate = true;
            callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
            // This goes through callHandlerJsapi rather than the beacon-service handler; hosts
            // that are not a WebViewActivity get success without any handler call.
            if (activity instanceof WebViewActivity) {
                ((WebViewActivity) activity).getFragment().callHandlerJsapi("listenBeaconUpdate");
            }
        } catch (Exception e) {
            // An exception from any step, including the fragment call made after the success
            // reply, sends the generic error object.
            e.printStackTrace();
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    @Override
    public String name() {
        return "listenBeaconUpdate";
    }
}
