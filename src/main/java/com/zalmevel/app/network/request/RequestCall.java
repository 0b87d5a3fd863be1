/*
 * Wraps one built OkHttp Request and runs it in one of three ways, each starting with the same
 * null-request check for calls made by invalid(). Timeouts set beforehand yield a client derived
 * from the shared one, and each run stores its Call so cancel reaches the latest run. Failures are
 * NetException, thrown without a throws clause, so the synchronous methods raise them directly and
 * the Rx streams turn them into onError.
 */
package com.zalmevel.app.network.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.Callback;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.callback.ProgressResult;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.network.utils.NetException;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * A built request: run it asynchronously (enqueue, callbacks on the main thread), synchronously
 * (execute*), or as an RxJava2 stream (toSingle, toBaseSingle, toProgress).
 */
public class RequestCall {

    /**
     * Every onResponse, onError and inProgress is posted through this handler, so callbacks run on
     * the main thread and never on OkHttp's threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;
    private final int id;
    /**
     * Milliseconds; 0 keeps the shared client's value.
     */
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;
    /**
     * Set by newCall on each run; only the latest Call is kept.
     */
    private Call call;

    /**
     * Set only by invalid(); null for a normal call.
     */
    private String invalidUrl;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    /** A call for an address that cannot be requested (e.g. no server set): it only fails. */
    public static RequestCall invalid(String url, int id) {
        // A null request is the marker every run method checks first.
        RequestCall call = new RequestCall(null, id);
        // String.valueOf makes a null url read "null" in the error message.
        call.invalidUrl = String.valueOf(url);
        return call;
    }

    private NetException invalidError() {
        // -1 is not an HTTP status, so callers can tell it from server codes.
        return new NetException(-1, "invalid address: " + invalidUrl);
    }

    public Request getRequest() {
        return request;
    }

    public RequestCall readTimeOut(long ms) {
        this.readTimeOut = ms;
        return this;
    }

    public RequestCall writeTimeOut(long ms) {
        this.writeTimeOut = ms;
        return this;
    }

    public RequestCall connTimeOut(long ms) {
        this.connTimeOut = ms;
        return this;
    }

    private OkHttpClient client() {
        OkHttpClient client = EmOkHttp.getInstance().getOkHttpClient();
        // E.g. readTimeOut(5000) alone gives a client with a 5 s read timeout and the shared
        // client's 30 s connect and 60 s write; it is derived from that client, so its 401
        // interceptor still applies.
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            OkHttpClient.Builder b = client.newBuilder();
            if (readTimeOut > 0) {
                b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            if (writeTimeOut > 0) {
                b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            }
            if (connTimeOut > 0) {
                b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            client = b.build();
        }
        return client;
    }

    private Call newCall(Request r) {
        // Stored so cancel can reach this run.
        call = client().newCall(r);
        return call;
    }

    /**
     * Before any run there is nothing to cancel; a cancelled enqueued call reports through
     * onFailure, so the callback gets onError.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /** Runs the request on OkHttp's threads; the outcome reaches callback on the main thread. */
    public <T> void enqueue(final Callback<T> callback) {
        // Even this error is posted to the main thread, arriving later as real errors do.
        if (request == null) {
            deliverError(callback, invalidError());
            return;
        }
        newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(callback, new NetException(String.valueOf(e.getMessage()), e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // A non-2xx reply is not parsed; the NetException carries its status, e.g. 404
                    // gives a message starting "HTTP 404".
                    if (!response.isSuccessful()) {
                        deliverError(callback, new NetException(response.code(),
                                "HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    // Parsing runs here on the I/O thread, before finally closes the response;
                    // only the parsed value crosses to the main thread. With a null callback the
                    // request still runs and the result is dropped.
                    final T result = callback == null ? null : callback.parseNetworkResponse(response, id);
                    final int code = response.code();
                    MAIN.post(() -> {
                        if (callback != null) {
                            // The second argument is the HTTP status, not the builder's id.
                            callback.onResponse(result, code);
                        }
                    });
                } catch (Exception e) {
                    // A parse failure, e.g. bad JSON or a failed file write, becomes onError, and
                    // onResponse is not called.
                    deliverError(callback, new NetException(String.valueOf(e.getMessage()), e));
                } finally {
                    // Reached on every branch, including the early return for a non-2xx reply.
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final Callback<?> callback, final NetException e) {
        MAIN.post(() -> {
            if (callback != null) {
                callback.onError(e);
            }
        });
    }

    /** Reports progress to callback on the main thread. */
    public static void postProgress(final Callback<?> callback, final long current, final long total) {
        // E.g. 4096 of 16384 bytes gives 25; an unknown length (-1) or 0 gives 0. callback must
        // not be null.
        final int percent = total > 0 ? (int) (current * 100L / total) : 0;
        MAIN.post(() -> callback.inProgress(current, total, percent));
    }

    /**
     * The caller owns the returned response and must close it; a non-2xx one is closed here before
     * the throw.
     */
    private Response executeRaw() {
        if (request == null) {
            throw invalidError();
        }
        try {
            Response response = newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new NetException(response.code(), "HTTP " + response.code() + " " + response.message());
            }
            return response;
        } catch (IOException e) {
            throw new NetException(String.valueOf(e.getMessage()), e);
        }
    }

    /** Runs the request on the calling thread and returns the reply body. */
    public String execute() {
        // try-with-resources closes the response once string() has read the body.
        try (Response response = executeRaw()) {
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            throw new NetException(String.valueOf(e.getMessage()), e);
        }
    }

    public JSONObject executeReturnJson() {
        String body = execute();
        try {
            // An empty or non-JSON body fails here and becomes a NetException.
            return new JSONObject(body);
        } catch (Exception e) {
            throw new NetException("not a JSON reply: " + e.getMessage(), e);
        }
    }

    /** Parses the whole reply body into clazz. */
    public <T> T executeReturnBean(Class<T> clazz) {
        // Uses the whole body with no envelope check, so a reply with "code" 500 is still parsed
        // into clazz.
        return new Gson().fromJson(execute(), clazz);
    }

    /** Parses the reply envelope and returns its data as the response's type argument. */
    public <T> T executeReturnBean(BaseResponse<T> response) {
        // getDataType supplies a generic type that a Class object cannot express.
        return parseData(execute(), response.getDataType());
    }

    /** Saves the reply body as dir/fileName and returns the file. */
    public File executeReturnFile(String dir, String fileName) {
        try (Response response = executeRaw()) {
            // Without a tag no cache entries are written, and with a null listener no progress is
            // posted.
            return new FileCallBack(dir, fileName) {
                @Override
                public void onError(NetException e) {
                }

                @Override
                public void onResponse(File response, int id) {
                }
            }.saveFile(response, null);
        } catch (NetException e) {
            // Rethrown as is so executeRaw's HTTP code survives; other failures are wrapped below.
            throw e;
        } catch (Exception e) {
            throw new NetException(String.valueOf(e.getMessage()), e);
        }
    }

    private static <T> T parseData(String body, Type type) {
        try {
            JSONObject json = new JSONObject(body);
            // E.g. {"code":401,"msg":"x"} throws NetException(401, "x"); with no "code" key the
            // check is skipped.
            if (json.has("code") && json.optInt("code") != 200) {
                throw new NetException(json.optInt("code"), json.optString("msg"));
            }
            Object data = json.opt("data");
            // A missing "data" key and a JSON null both give null.
            if (data == null || data == JSONObject.NULL) {
                return null;
            }
            // The data is turned back into text so Gson can parse it with the full generic type.
            return new Gson().fromJson(data.toString(), type);
        } catch (NetException e) {
            throw e;
        } catch (Exception e) {
            throw new NetException(String.valueOf(e.getMessage()), e);
        }
    }

    /** The reply body parsed into clazz, as a Single run on the subscribing thread. */
    public <T> Single<T> toSingle(final Class<T> clazz) {
        // fromCallable waits for subscription, so each subscription runs the request again through
        // a new Call.
        return Single.fromCallable(() -> executeReturnBean(clazz));
    }

    /** The data of the reply envelope, typed by the response's type argument. */
    public <T> Single<T> toBaseSingle(final BaseResponse<T> response) {
        return Single.fromCallable(() -> executeReturnBean(response));
    }

    /**
     * Uploads the request body, emitting progress items while it is written and, at the end, one
     * complete item holding the reply parsed into clazz.
     */
    public <T> Flowable<ProgressResult<T>> toProgress(final Class<T> clazz) {
        return Flowable.create(emitter -> {
            if (request == null) {
                emitter.onError(invalidError());
                return;
            }
            Request r = request;
            // A bodyless request goes out unchanged and emits only the final item.
            if (request.body() != null) {
                // Rebuilding keeps method, address and headers and swaps in the counting body; its
                // progress items come from the subscribing thread while execute() writes.
                r = request.newBuilder().method(request.method(),
                        new CountingBody(request.body(), (written, count) ->
                                emitter.onNext(new ProgressResult<T>(written, count)))).build();
            }
            try (Response response = newCall(r).execute()) {
                if (!response.isSuccessful()) {
                    // The error holds the status but no reason phrase.
                    emitter.onError(new NetException(response.code(), "HTTP " + response.code()));
                    return;
                }
                String body = response.body() == null ? "" : response.body().string();
                emitter.onNext(new ProgressResult<>(new Gson().fromJson(body, clazz)));
                emitter.onComplete();
            } catch (IOException e) {
                // tryOnError drops the error when the subscriber has already cancelled instead of
                // passing it to RxJava's global handler.
                emitter.tryOnError(new NetException(String.valueOf(e.getMessage()), e));
            }
        }, BackpressureStrategy.LATEST);
    }

    /**
     * Called after each chunk is passed on, with the running total written and the body length.
     */
    interface ProgressListener {
        void onProgress(long written, long count);
    }

    static class CountingBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressListener listener;

        CountingBody(RequestBody delegate, ProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once per write; -1 when the delegate does not know its length, and then
            // percent-style use of it is meaningless.
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Forwarded first, so the count covers only bytes already passed to the real
                    // sink.
                    super.write(source, byteCount);
                    written += byteCount;
                    listener.onProgress(written, total);
                }
            };
            // The delegate writes into this buffer, which hands bytes on to the counting sink in
            // chunks.
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            // Without this flush the last buffered bytes would stay here, neither sent nor
            // counted, and the final progress item would fall short of the total.
            buffered.flush();
        }
    }
}
