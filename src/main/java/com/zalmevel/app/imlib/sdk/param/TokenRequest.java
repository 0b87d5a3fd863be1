package com.zalmevel.app.imlib.sdk.param;

import com.google.gson.Gson;
import com.zalmevel.app.imlib.callback.result.TokenData;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asks the app backend (NewAPIConst.HOST) for an IM token: POST getTokenAPI with {"dev":1}. The
 * reply also names the IM server to connect to.
 */
public class TokenRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();

    public static TokenRequest newInstance() {
        return new TokenRequest();
    }

    /**
     * Blocking; call it off the main thread.
     */
    public TokenData request() throws IOException {
        Request request = EmOkHttp.applyHeaders(new Request.Builder(), null)
                .url(NewAPIConst.HOST + NewAPIConst.getTokenAPI)
                .post(RequestBody.create("{\"dev\":1}", JSON))
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("token request failed: " + response.code());
            }
            return new Gson().fromJson(response.body().string(), TokenData.class);
        }
    }
}
