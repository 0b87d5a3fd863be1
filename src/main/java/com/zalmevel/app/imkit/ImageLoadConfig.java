/*
 * Immutable holder of request headers built with the nested Builder. addHeader calls chain, and
 * build freezes them into OkHttp Headers. A repeated name is kept as a separate entry, not
 * replaced.
 */
package com.zalmevel.app.imkit;

import okhttp3.Headers;

/**
 * Settings of the IM image loader: headers added to every image request.
 */
public class ImageLoadConfig {

    private final Headers headers;

    private ImageLoadConfig(Headers headers) {
        this.headers = headers;
    }

    public Headers getHeaders() {
        return headers;
    }

    public static class Builder {
        private final Headers.Builder headers = new Headers.Builder();

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public ImageLoadConfig build() {
            return new ImageLoadConfig(headers.build());
        }
    }
}
