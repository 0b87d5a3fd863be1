/*
 * Lets a web page subscribe to IM notices through the JS bridge command "listenRegisterImNotice".
 * When the request is accepted, the page gets its success reply first, and then a handler is
 * registered with WeaverIMClient. The handler sets flags on the shared ListenerBean from
 * DataHelper and forwards each common message to the page's web view as JSON, using the same
 * handler name.
 */
package com.zalmevel.app.businesskit.command.listen;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.CommMsgData;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.domain.ListenerBean;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

public class JsapiListenImNotice implements WebProCommand {

    @Override
    public String name() {
        return "listenRegisterImNotice";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject requestObject, CallBackFunction callBackFunction) throws Exception {
        if (requestObject != null) {
            String cmd = requestObject.optString("cmd");
            // Only the cmd value "15422" is accepted; any other value, including an empty one when
            // "cmd" is missing, gets an error naming that value.
            if ("15422".equals(cmd)) {
                callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                WeaverIMClient.registerNoticeHandler(new CommonImNoticeHandler(view));
            } else {
                callBackFunction.onCallBack(AppJsonUtils.getErrorObject(cmd+" not support").toString());
            }
        } else {
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    class CommonImNoticeHandler extends NoticeHandler{

        private CustomWebView webView;
        /**
         * The bean is shared app-wide, so setting its flags here can be seen and cleared by other
         * code that holds the same bean.
         */
        private ListenerBean listenerBean = DataHelper.getHelper().getListenerBean();

        public CommonImNoticeHandler(View rootView){
            // The handler stores itself in the bean, and onCommonMsgReceived forwards only while
            // listenImNotice stays true.
            listenerBean.listenImNotice = true;
            listenerBean.noticeHandler = this;
            webView = (CustomWebView) rootView.findViewById(R.id.webview);
        }

        @Override
        public void onCommonMsgReceived(CommMsgData commMsgData) {
            // Messages are dropped silently when the web view was not found under R.id.webview or
            // when the flag has been turned off.
            if(listenerBean!= null && listenerBean.listenImNotice && webView!=null && commMsgData!=null){
                webView.callHandler("listenRegisterImNotice", GsonUtil.toJson(commMsgData), null);
            }
        }
    }
}
