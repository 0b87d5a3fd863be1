package net;

import android.content.Context;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;

/**
 * Second entry to the certificate server client (used by the SM2 apply steps); requests go out
 * as in http.HttpClient.
 */
public class HttpClient {

    public static class Builder {
        public Context context;
        public String path;
        public String body;
        public boolean jsonBody;
        public boolean needToken;

        public static Builder with(Context context) {
            Builder builder = new Builder();
            builder.context = context;
            return builder;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }
    }

    public static void enqueue(Builder request, QHttpCallback callback) {
        http.HttpClient.send(request.context, request.path, request.body, request.jsonBody, request.body != null,
                request.needToken, callback);
    }
}
