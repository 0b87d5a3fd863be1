/*
 * Holds the state that the GET, form and string POST builders share, and each setter returns the
 * builder typed as the subclass, so a chain can go on to that subclass's own methods and end in
 * build().
 */
package com.zalmevel.app.network.builder;

import com.zalmevel.app.network.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/** Common part of the EmOkHttp builders: address, parameters, headers and tag. */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    protected String url;
    protected Object tag;
    protected int id;
    /**
     * LinkedHashMap keeps insertion order, so parameters reach the query or form in the order
     * added; a repeated key replaces the value but keeps its first place.
     */
    protected Map<String, String> params = new LinkedHashMap<>();
    /**
     * applyHeaders adds these after the login headers, so a header here with the same name
     * replaces the login one.
     */
    protected Map<String, String> headers = new LinkedHashMap<>();

    /** A relative path is resolved against NewAPIConst.HOST when the request is built. */
    public T url(CharSequence url) {
        this.url = url == null ? null : url.toString();
        return (T) this;
    }

    public T addParams(String key, Object value) {
        if (key != null) {
            // A null value is sent as an empty string; a null key is skipped.
            params.put(key, value == null ? "" : String.valueOf(value));
        }
        return (T) this;
    }

    public T params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (T) this;
    }

    public T addHeader(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /**
     * Handed to RequestCall; it stays 0 when never set.
     */
    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    public abstract RequestCall build();
}
