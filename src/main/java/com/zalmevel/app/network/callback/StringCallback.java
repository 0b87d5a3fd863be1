package com.zalmevel.app.network.callback;

import okhttp3.Response;

/** Hands the reply body to onResponse as text. */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body() == null ? "" : response.body().string();
    }
}
