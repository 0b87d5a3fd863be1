/*
 * Adapts a Reactive Streams Subscriber to onSuccess and onFail for Flowables. Every item goes to
 * onSuccess; errors are logged by default.
 */
package com.zalmevel.app.util.rx;

import com.zalmevel.app.util.log.AppLog;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/** Subscriber (for Flowables) that requests all items, handing each to onSuccess. */
public abstract class BaseSubscriber<T> implements Subscriber<T> {

    @Override
    public void onSubscribe(Subscription s) {
        // Requests Long.MAX_VALUE, which means unbounded demand, so the Flowable emits without
        // waiting for further requests.
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable t) {
        onFail(t);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public void onFail(Throwable e) {
        AppLog.e("BaseSubscriber", e);
    }
}
