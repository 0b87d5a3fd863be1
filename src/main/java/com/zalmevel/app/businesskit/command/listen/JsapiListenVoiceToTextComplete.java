/*
 * Serves the "listenTextTransComplete" command. It sets the shared listenBackground flag, replies
 * success to the caller, and then pushes a second success object straight to the page handler of
 * the same name.
 */
package com.zalmevel.app.businesskit.command.listen;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

public class JsapiListenVoiceToTextComplete implements WebProCommand {

    @Override
    public String name() {
        return "listenTextTransComplete";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject requestObject, CallBackFunction callBackFunction) {
        DataHelper.getHelper().getListenerBean().listenBackground = true;
        callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
        CustomWebView webRootView = (CustomWebView) view.findViewById(R.id.webview);
        // The push to the page is skipped when the view has no R.id.webview, but the flag and the
        // callback reply have already happened by then.
        if (webRootView!=null) {
            webRootView.callHandler("listenTextTransComplete", AppJsonUtils.getSuccessObject().toString(), null);
        }
    }
}
