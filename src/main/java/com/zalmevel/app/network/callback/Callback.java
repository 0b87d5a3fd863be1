package com.zalmevel.app.network.callback;

import com.zalmevel.app.network.utils.NetException;

import okhttp3.Response;

/**
 * Base of the EmOkHttp callbacks. parseNetworkResponse runs on the I/O thread; onResponse, onError
 * and inProgress are delivered on the main thread by RequestCall.
 */
public abstract class Callback<T> {

    /** Turns a successful (2xx) reply into the value handed to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(NetException e);

    public abstract void onResponse(T response, int id);

    /** Progress of a download or upload; percent is 0..100. */
    public void inProgress(long current, long total, int percent) {
    }
}
