package com.zalmevel.app.network;

import android.text.TextUtils;

import com.zalmevel.app.network.builder.GetBuilder;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.builder.PostStringBuilder;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's HTTP client: EmOkHttp.get()/post()/postJson() start a request, relative paths are
 * resolved against NewAPIConst.HOST, and every request carries the login token set by
 * initOkhttpToken (header and cookie ETEAMSID) plus the extra cookies and headers given at login.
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
                .writeTimeout(60, TimeUnit.SECONDS);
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

    /** Forgets the token, cookies and extra headers. */
    public static void removeAllCookie() {
        token = null;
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
        if (!TextUtils.isEmpty(token)) {
            builder.header(TOKEN_NAME, token);
            cookie.append(TOKEN_NAME).append('=').append(token);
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
}
