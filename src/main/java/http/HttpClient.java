/*
 * Every request goes through send. send resolves the path to a URL and builds an OkHttp request
 * with an optional body and bearer token. It works out the Gson reply type before the call and
 * enqueues the call on the shared client. Results and errors reach the caller only through a
 * UiCallbackDispatcher wrapping its callback. A failure carries one of the four ERROR_ codes.
 * RequestBuilder2 only holds fields, and both execute and request pass those fields to send.
 */
package http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltenia.sdk.mobilecert.QYSMobileCertManager;
import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertDesInfo;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertDesResult;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderDetail;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSM2P10CSR;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSM2PrepareBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertThressholdBean;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.callback.UiCallbackDispatcher;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import prefs.PrefsUtil;

/**
 * Client of the certificate server. Paths are relative to the server address kept in the "qys"
 * preferences (PRIV_MOBILE_CERT_ENV_URL, set from the team config's qys_domain). A request with a
 * body is a POST (JSON or form); the reply is parsed into a BaseResponse whose result type comes
 * from the callback's type argument or, for a raw callback, from the path. Callbacks run on the
 * main thread.
 */
public class HttpClient {
    /**
     * Codes passed to onError: a network failure, a non-2xx status, an exception while reading or
     * parsing the body, and no server address.
     */
    public static final int ERROR_NETWORK = 1001;
    public static final int ERROR_HTTP = 1002;
    public static final int ERROR_PARSE = 1003;
    public static final int ERROR_NO_SERVER = 1004;

    /**
     * Content types for POST bodies, chosen by the json flag.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * One client is shared by all requests, so OkHttp can reuse its connections. Connecting times
     * out after 15 s and reading after 30 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final Gson GSON = new Gson();

    /**
     * Result types of the paths whose callers pass a raw callback.
     */
    private static final Map<String, Type> RESULT_TYPES = new HashMap<>();

    static {
        RESULT_TYPES.put("app/cert/mobileSeal/get-seals", new TypeToken<BaseResponse<List<MCertOrderItemSeals>>>() {
        }.getType());
        RESULT_TYPES.put("app/cert/mobileSeal/get-cert", new TypeToken<BaseResponse<String>>() {
        }.getType());
        RESULT_TYPES.put("app/cert/mobileSeal/order-detail", new TypeToken<BaseResponse<MCertOrderDetail>>() {
        }.getType());
        RESULT_TYPES.put("app/cert/mobileSeal/threshold/apply", new TypeToken<BaseResponse<MCertThressholdBean>>() {
        }.getType());
        RESULT_TYPES.put("app/cert/mobileSeal/sm2/prepare", new TypeToken<BaseResponse<MCertSM2PrepareBean>>() {
        }.getType());
        RESULT_TYPES.put("app/cert/mobileSeal/sm2/p10-csr", new TypeToken<BaseResponse<MCertSM2P10CSR>>() {
        }.getType());
        RESULT_TYPES.put("app/cert/mobileSeal/sm2/applyCert", new TypeToken<BaseResponse<MCertSM2PrepareBean>>() {
        }.getType());
        RESULT_TYPES.put("app/cert/des/get-desInfo", new TypeToken<BaseResponse<MCertDesInfo>>() {
        }.getType());
        RESULT_TYPES.put("app/cert/des/get-result", new TypeToken<BaseResponse<MCertDesResult>>() {
        }.getType());
    }

    /**
     * Callers set the fields directly. Only context and path have setters, and path and url set
     * the same field.
     */
    public static class RequestBuilder2 {
        public Context context;
        public String path;
        public String body;
        public boolean isJson;
        public boolean isPost;
        public boolean needAuth;

        public static RequestBuilder2 with(Context context) {
            RequestBuilder2 builder = new RequestBuilder2();
            builder.context = context;
            return builder;
        }

        public static RequestBuilder2 create(Context context) {
            return with(context);
        }

        public RequestBuilder2 path(String path) {
            this.path = path;
            return this;
        }

        public RequestBuilder2 url(String url) {
            this.path = url;
            return this;
        }
    }

    public static void execute(RequestBuilder2 request, QHttpCallback callback) {
        send(request.context, request.path, request.body, request.isJson, request.isPost, request.needAuth, callback);
    }

    public static void request(RequestBuilder2 request, QHttpCallback callback) {
        execute(request, callback);
    }

    /**
     * The full address of a path: absolute URLs as they are, others joined to the server address.
     */
    public static String resolve(Context context, String path) {
        // Absolute URLs skip the stored server address entirely, so they work even when no address
        // is set.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // A null context falls back to the SDK manager's context. With neither context, base is
        // empty and the method returns null.
        Context ctx = context != null ? context : QYSMobileCertManager.getContext();
        String base = ctx == null ? "" : PrefsUtil.getEnvUrl(ctx);
        // A null result makes send report ERROR_NO_SERVER without sending anything.
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        // A stored base without a scheme is treated as HTTPS.
        if (!base.startsWith("http://") && !base.startsWith("https://")) {
            base = "https://" + base;
        }
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    /**
     * Walks up from the callback's class to the first class whose generic superclass is
     * QHttpCallback<X>. It returns X unless X is the raw BaseResponse class. An anonymous
     * QHttpCallback<BaseResponse<Integer>> therefore yields BaseResponse<Integer>. A raw callback,
     * or QHttpCallback<BaseResponse>, falls back to RESULT_TYPES keyed by path.
     */
    static Type resultType(QHttpCallback callback, String path) {
        for (Class<?> c = callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == QHttpCallback.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType || arg != BaseResponse.class) {
                    return arg;
                }
                break;
            }
        }
        // For a path not in the table, Gson fills result with generic maps and lists.
        Type type = RESULT_TYPES.get(path);
        return type != null ? type : new TypeToken<BaseResponse<Object>>() {
        }.getType();
    }

    public static void send(Context context, String path, String body, boolean json, boolean post, boolean auth,
                            QHttpCallback callback) {
        // Created first so that even the missing-server error reaches the callback through the
        // dispatcher.
        final UiCallbackDispatcher dispatcher = new UiCallbackDispatcher(callback);
        String url = resolve(context, path);
        if (url == null) {
            dispatcher.sendError(ERROR_NO_SERVER, new IOException("certificate server not set"));
            return;
        }
        Request.Builder builder = new Request.Builder().url(url);
        // A body or the post flag makes the request a POST, and a POST without a body sends an
        // empty one because OkHttp needs a body for POST. Otherwise the request is a GET.
        if (body != null || post) {
            String content = body == null ? "" : body;
            builder.post(RequestBody.create(content, json ? JSON : FORM));
        }
        Context ctx = context != null ? context : QYSMobileCertManager.getContext();
        // The header is added only when auth is requested and a non-empty token is stored.
        // Otherwise the request goes out without the header and does not fail here.
        if (auth && ctx != null && !TextUtils.isEmpty(PrefsUtil.getToken(ctx))) {
            builder.header("Authorization", "Bearer " + PrefsUtil.getToken(ctx));
        }
        // Worked out before enqueueing and captured by the callback below.
        final Type type = resultType(callback, path);
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dispatcher.sendError(ERROR_NETWORK, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the early return
                // for a non-2xx status.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        dispatcher.sendError(ERROR_HTTP, new IOException("HTTP " + r.code()));
                        return;
                    }
                    // A body that does not fit the type throws and is reported as ERROR_PARSE. A
                    // reply whose code is not 0 is still delivered as a result, so callers check
                    // the code themselves.
                    Object parsed = GSON.fromJson(r.body().string(), type);
                    dispatcher.sendResult(parsed);
                } catch (Exception e) {
                    dispatcher.sendError(ERROR_PARSE, e);
                }
            }
        });
    }
}
