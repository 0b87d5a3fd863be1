package com.zalmevel.app.network;

import android.content.Intent;
import android.text.TextUtils;

import com.zalmevel.app.network.builder.GetBuilder;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.builder.PostStringBuilder;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.utils.Utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client: EmOkHttp.get()/post()/postJson() start a request, relative paths are
 * resolved against NewAPIConst.HOST, and every request carries the login token set by
 * initOkhttpToken (header and cookie ETEAMSID; the saved login key when none was set in this
 * process) plus the extra cookies and headers given at login. A 401 answer to a request with a
 * token means the session expired: the "loginOutFromRequest" broadcast tells the main screen.
 */
public class EmOkHttp {

    public static final String TOKEN_NAME = "ETEAMSID";

    private static volatile EmOkHttp instance;

    private static volatile String token;
    private static volatile String thirdCookies;
    private static final Map<String, String> extraHeaders = new HashMap<>();

    private final OkHttpClient.Builder clientBuilder;
    private final OkHttpClient okHttpClient;

    private EmOkHttp() {
        clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    if (response.code() == 401 && chain.request().header(TOKEN_NAME) != null) {
                        sendSessionExpired(response.peekBody(4096).string());
                    }
                    return response;
                });
        okHttpClient = clientBuilder.build();
    }

    public static EmOkHttp getInstance() {
        if (instance == null) {
            synchronized (EmOkHttp.class) {
                if (instance == null) {
                    instance = new EmOkHttp();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return okHttpClient.newBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postJson() {
        return new PostStringBuilder();
    }

    /** Sets the login token sent with every request. */
    public static void initOkhttpToken(String sid) {
        token = sid;
    }

    /** Sets the login token, the extra cookie string and the extra headers sent with every request. */
    public static void initOkhttpToken(String sid, String cookies, Map<String, String> headers) {
        token = sid;
        thirdCookies = cookies;
        synchronized (extraHeaders) {
            extraHeaders.clear();
            if (headers != null) {
                extraHeaders.putAll(headers);
            }
        }
    }

    /** Sends loginKey as the token from now on (e.g. from a process that did not log in itself). */
    public static void syncCookie(String loginKey) {
        token = loginKey;
    }

    /** Forgets the token (also the saved login key), cookies and extra headers. */
    public static void removeAllCookie() {
        token = null;
        Utils.saveLoginKeyValue("");
        thirdCookies = null;
        synchronized (extraHeaders) {
            extraHeaders.clear();
        }
    }

    public static String getToken() {
        return token;
    }

    public void cancelAllRequest() {
        okHttpClient.dispatcher().cancelAll();
    }

    /** An absolute address is used as is; a path is appended to NewAPIConst.HOST. */
    public static String resolveUrl(String url) {
        if (url == null) {
            url = "";
        }
        String u = url.trim();
        if (u.startsWith("http://") || u.startsWith("https://")) {
            return u;
        }
        String host = NewAPIConst.HOST == null ? "" : NewAPIConst.HOST.trim();
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        if (!u.startsWith("/")) {
            u = "/" + u;
        }
        return host + u;
    }

    /** Adds the token, cookies and headers (login ones first, then the request's own). */
    public static Request.Builder applyHeaders(Request.Builder builder, Map<String, String> headers) {
        synchronized (extraHeaders) {
            for (Map.Entry<String, String> e : extraHeaders.entrySet()) {
                if (!TextUtils.isEmpty(e.getKey()) && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        StringBuilder cookie = new StringBuilder();
        String sid = TextUtils.isEmpty(token) ? Utils.getLoginKeyValue() : token;
        if (!TextUtils.isEmpty(sid)) {
            builder.header(TOKEN_NAME, sid);
            cookie.append(TOKEN_NAME).append('=').append(sid);
        }
        if (!TextUtils.isEmpty(thirdCookies)) {
            if (cookie.length() > 0) {
                cookie.append("; ");
            }
            cookie.append(thirdCookies);
        }
        if (cookie.length() > 0) {
            builder.header("Cookie", cookie.toString());
        }
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        return builder;
    }

    /** Tells the main screen (MainActivity's "loginOutFromRequest" receiver) that the session expired. */
    private static void sendSessionExpired(String body) {
        Constants.isLogoutByException = true;
        Intent intent = new Intent("loginOutFromRequest").setPackage(UtilContext.getApp().getPackageName());
        try {
            intent.putExtra("LOGIN_OUT_FROM_REQUEST_MSG", new JSONObject(body).optString("msg"));
        } catch (Exception e) {
            // no message: the receiver shows its own
        }
        UtilContext.getApp().sendBroadcast(intent);
    }
}
