package com.zalmevel.app.web.webviewprocess.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.CommandsManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Web view with the JS bridge. The page calls native commands through the object
 * {@link #BRIDGE_NAME}: {@code invoke(name, paramsJson, callbackId)}; the command's answer is
 * handed back with {@code window.emBridge._handleResponseFromNative(callbackId, data)}.
 * Native code calls page handlers with {@link #callHandler}; the page answers through
 * {@code response(callbackId, data)}. The page-side script ({@link #BRIDGE_JS}) is injected when
 * each page finishes loading. Commands run only for a page on the server set (its address or its
 * web address), on a host of the server's JS API white list, or among the app's own assets; any
 * other page the view navigates to gets the error JSON.
 */
public class BridgeWebView extends WebView {

    private static final String TAG = "JS_LOG_TAG";

    public static final String BRIDGE_NAME = "EmNativeBridge";

    private static final String BRIDGE_REF = "window." + BRIDGE_NAME;

    /** Page side of the bridge: call(name, params, callback) and registerHandler(name, handler). */
    public static final String BRIDGE_JS = "(function(){if(window.emBridge)return;var cbs={},hs={},n=0;"
            + "window.emBridge={call:function(name,params,cb){var id='cb_'+(++n);if(cb)cbs[id]=cb;"
            + BRIDGE_REF + ".invoke(name,JSON.stringify(params||{}),id);},"
            + "registerHandler:function(name,h){hs[name]=h;},"
            + "_handleResponseFromNative:function(id,data){var cb=cbs[id];delete cbs[id];"
            + "if(cb)cb(typeof data==='string'?JSON.parse(data):data);},"
            + "_handleMessageFromNative:function(msg){var h=hs[msg.handlerName];if(!h)return;"
            + "h(msg.data,function(r){if(msg.callbackId)" + BRIDGE_REF
            + ".response(msg.callbackId,typeof r==='string'?r:JSON.stringify(r));});}};})();";

    /** Web-view menu items the server configured for this user (set by the main screen). */
    public static org.json.JSONArray menuItemArr;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private long uniqueId = 0;
    private FragmentActivity hostActivity;
    private View hostView;

    public BridgeWebView(Context context) {
        super(context);
        init(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init(Context context) {
        if (context instanceof FragmentActivity) {
            hostActivity = (FragmentActivity) context;
        }
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
        setWebViewClient(new BridgeWebViewClient());
    }

    /** The screen the page's web commands run with: its activity and the page's root view. */
    public void setCommandHost(FragmentActivity activity, View rootView) {
        this.hostActivity = activity;
        this.hostView = rootView;
    }

    /** Calls the page handler registered under handlerName; its answer goes to callBack. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "native_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                synchronized (responseCallbacks) {
                    responseCallbacks.put(callbackId, callBack);
                }
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            AppLog.e(TAG, e.toString());
        }
        runJs("window.emBridge&&window.emBridge._handleMessageFromNative(" + message + ");");
    }

    /** Hands a native command's answer to the page callback waiting under callbackId. */
    public void sendResponse(String callbackId, String data) {
        runJs("window.emBridge&&window.emBridge._handleResponseFromNative("
                + JSONObject.quote(callbackId) + "," + JSONObject.quote(data == null ? "" : data) + ");");
    }

    private void runJs(final String js) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(js, null);
                }
            });
        }
    }

    /** Runs a command the page asked for, as the JS object's invoke does. */
    void dispatch(final String name, final String params, final String callbackId) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // the page's address is read on the main thread, as the web view requires
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(name, params, callbackId);
                }
            });
            return;
        }
        if (!isTrustedPage(getUrl())) {
            sendResponse(callbackId, AppJsonUtils.getErrorObject(name + " not allowed on this page").toString());
            return;
        }
        JSONObject param;
        try {
            param = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            param = new JSONObject();
        }
        AppLog.i(TAG, "invoke " + name + " " + param);
        View view = hostView != null ? hostView : this;
        CommandsManager.getInstance().execute(hostActivity, view, name, param, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                sendResponse(callbackId, data);
            }
        });
    }

    /** Whether the page at url may run commands: see the class comment. */
    private static boolean isTrustedPage(String url) {
        if (url == null) return false;
        if (url.startsWith("file:///android_asset/")) return true;
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) return false;
        if (host.equalsIgnoreCase(Uri.parse(NewAPIConst.HOST).getHost())
                || host.equalsIgnoreCase(Uri.parse(Utils.getWebHost(NewAPIConst.HOST)).getHost())) return true;
        for (String white : TextUtils.isEmpty(Config.and_jsapiWhite) ? new String[0] : Config.and_jsapiWhite.split(",")) {
            if (host.equalsIgnoreCase(white.trim())) return true;
        }
        return false;
    }

    /** The object the page sees as {@link #BRIDGE_NAME}. */
    public class JsBridge {

        @JavascriptInterface
        public void invoke(String name, String params, String callbackId) {
            dispatch(name, params, callbackId);
        }

        @JavascriptInterface
        public void response(String callbackId, String data) {
            CallBackFunction callBack;
            synchronized (responseCallbacks) {
                callBack = responseCallbacks.remove(callbackId);
            }
            if (callBack != null) {
                callBack.onCallBack(data);
            }
        }
    }

    /** Injects the page side of the bridge into every page that finishes loading. */
    public static class BridgeWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.evaluateJavascript(BRIDGE_JS, null);
            loadFinished(view, 1);
        }

        @Override
        public void onReceivedError(WebView view, android.webkit.WebResourceRequest request,
                android.webkit.WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                loadFinished(view, 0);
            }
        }

        /** Tells the screens that wait for the page (the openLink command): 1 loaded, 0 failed. */
        private static void loadFinished(WebView view, int state) {
            android.content.Context context = view.getContext();
            context.sendBroadcast(new android.content.Intent("WEB_PAGE_ON_LOAD_FINISHED")
                    .setPackage(context.getPackageName()).putExtra("WEB_PAGE_ON_LOAD_STATE", state));
        }
    }
}
