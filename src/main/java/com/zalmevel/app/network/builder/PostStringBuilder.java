/*
 * Builds a POST RequestCall with one text body taken from content and typed by mediaType; params
 * never touch the body, and address, headers and the invalid-address case follow the GET builder.
 */
package com.zalmevel.app.network.builder;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST with a text body, JSON by default (EmOkHttp.postJson()). Parameters added with addParams go
 * into the query string.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Starts empty, so build() without content() posts an empty JSON-typed body.
     */
    private String content = "";
    private MediaType mediaType = JSON;

    public PostStringBuilder content(String content) {
        // Null is stored as empty text.
        this.content = content == null ? "" : content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        HttpUrl base = HttpUrl.parse(EmOkHttp.resolveUrl(url));
        if (base == null) {
            return RequestCall.invalid(url, id);
        }
        HttpUrl.Builder urlBuilder = base.newBuilder();
        // Goes to the query, percent-encoded, e.g. addParams("id", 7) gives ...?id=7 while the
        // body stays the content.
        for (Map.Entry<String, String> e : params.entrySet()) {
            urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build())
                .post(RequestBody.create(content, mediaType));
        return new RequestCall(EmOkHttp.applyHeaders(builder, headers).tag(tag).build(), id);
    }
}
