/*
 * Builds a POST RequestCall whose body depends on whether files were added: with none, params form
 * a url-encoded body, and with any, a multipart form holds params as text parts followed by one
 * part per file. Address resolution, headers and the invalid-address case follow the GET builder.
 */
package com.zalmevel.app.network.builder;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST request: parameters as a url-encoded form, or as a multipart form when files were added.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    /**
     * Kept in the order added, which is the order of the file parts in the body.
     */
    private final List<FileInput> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build() {
        HttpUrl address = HttpUrl.parse(EmOkHttp.resolveUrl(url));
        if (address == null) {
            return RequestCall.invalid(url, id);
        }
        RequestBody body;
        // With no params either, this is still a POST, with an empty form body.
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (FileInput input : files) {
                // Guessed from the filename's extension, e.g. "a.png" gives image/png; an unknown
                // extension falls back to application/octet-stream.
                String mime = URLConnection.guessContentTypeFromName(input.filename);
                MediaType type = MediaType.parse(mime == null ? "application/octet-stream" : mime);
                // The file is read when the body is written, so it must still exist when the
                // request is sent.
                multipart.addFormDataPart(input.name, input.filename, RequestBody.create(input.file, type));
            }
            body = multipart.build();
        }
        Request.Builder builder = new Request.Builder().url(address).post(body);
        return new RequestCall(EmOkHttp.applyHeaders(builder, headers).tag(tag).build(), id);
    }

    private static class FileInput {
        final String name;
        final String filename;
        final File file;

        FileInput(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
