/*
 * Builds a GET RequestCall: the address is resolved against the host, params become encoded query
 * parameters, and the login token, cookies and headers are added before the request is built.
 */
package com.zalmevel.app.network.builder;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** GET request: the parameters go into the query string. */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        HttpUrl base = HttpUrl.parse(EmOkHttp.resolveUrl(url));
        // An address that does not parse, e.g. a relative path while NewAPIConst.HOST is empty,
        // gives a call that only fails.
        if (base == null) {
            return RequestCall.invalid(url, id);
        }
        HttpUrl.Builder urlBuilder = base.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Added after any query already in the address; addQueryParameter percent-encodes key
            // and value.
            urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        return new RequestCall(EmOkHttp.applyHeaders(builder, headers).tag(tag).build(), id);
    }
}
