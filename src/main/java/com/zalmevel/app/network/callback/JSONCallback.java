package com.zalmevel.app.network.callback;

import com.zalmevel.app.network.utils.NetException;

import org.json.JSONObject;

import okhttp3.Response;

/** Hands the reply body to onResponse as a JSONObject, with the HTTP status as second argument. */
public abstract class JSONCallback extends Callback<JSONObject> {

    @Override
    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body() == null ? "" : response.body().string();
        return new JSONObject(body.isEmpty() ? "{}" : body);
    }

    @Override
    public void onError(NetException e) {
    }
}
