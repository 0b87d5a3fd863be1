package com.zalmevel.app.businesskit.command;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.jsbridge.BridgeWebView;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.BackendServer;

/**
 * A web page in the app's web container, with the backend stand-in set as the server and a user
 * logged in; {@link #call} runs a JS command as the page does and returns the page callback's JSON.
 */
public class BridgeTestBed {

    public final BackendServer backend;
    public final WebViewActivity activity;
    public final CustomWebView webView;
    public final String loginKey;
    private final BridgeWebView.JsBridge bridge;
    private int callbackSeq;

    public BridgeTestBed() throws Exception {
        backend = new BackendServer();
        backend.addUser("1", "100", "alice", "secret", "Alice");
        NewAPIConst.HOST = backend.url();
        EmOkHttp.removeAllCookie();
        JSONObject reply = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
        assertEquals(200, reply.getInt("code"));
        loginKey = reply.getJSONObject("data").getString("loginkey");
        EmOkHttp.initOkhttpToken(loginKey);

        AppActivityManager.getInstance();
        Intent intent = new Intent();
        intent.putExtra("url", backend.url() + "/page.html");
        intent.putExtra("title", "Page title");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = activity.getFragment().getWebView();
        bridge = (BridgeWebView.JsBridge) shadowOf(webView).getJavascriptInterface(BridgeWebView.BRIDGE_NAME);
    }

    /** A web page the app opened with this intent, on the opener's server and login (close the opener only). */
    public BridgeTestBed(BridgeTestBed opener, Intent intent) {
        backend = opener.backend;
        loginKey = opener.loginKey;
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = activity.getFragment().getWebView();
        bridge = (BridgeWebView.JsBridge) shadowOf(webView).getJavascriptInterface(BridgeWebView.BRIDGE_NAME);
    }

    public void close() {
        backend.stop();
        NewAPIConst.HOST = "";
        EmOkHttp.removeAllCookie();
    }

    /** Runs the main looper until done holds (up to 10 s). */
    public void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Calls a command as the page does, for commands that answer nothing; returns once it has run. */
    public void send(String name, JSONObject params) {
        bridge.invoke(name, params.toString(), "cb_" + (++callbackSeq));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a command as the page does and waits (up to 10 s) for the answer the page's callback gets. */
    public JSONObject call(String name, JSONObject params) throws Exception {
        return call(name, params, null);
    }

    /** As call, with what the user does on the screen the command shows (a dialog's taps) before it answers. */
    public JSONObject call(String name, JSONObject params, Runnable user) throws Exception {
        String callbackId = "cb_" + (++callbackSeq);
        bridge.invoke(name, params.toString(), callbackId);
        if (user != null) {
            shadowOf(Looper.getMainLooper()).idle();
            user.run();
        }
        Pattern answer = Pattern.compile("_handleResponseFromNative\\(\"" + callbackId + "\",(\".*\")\\);$");
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            Matcher m = answer.matcher(js == null ? "" : js);
            if (m.find()) {
                return new JSONObject(new JSONArray("[" + m.group(1) + "]").getString(0));
            }
            Thread.sleep(20);
        }
        throw new AssertionError(name + " gave no answer; last JS: " + shadowOf(webView).getLastEvaluatedJavascript());
    }
}
