package com.zalmevel.app.util.task;

import com.zalmevel.app.util.callback.AppCommonCallback;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Wraps a callback's doWork as an RxJava2 source, run when subscribed (callers add the threads
 * with RxThreadUtils).
 */
public class AppRxTask {

    public static <T> Observable<T> doWork(final AppCommonCallback<T> callback) {
        return Observable.fromCallable(callback::doWork);
    }

    public static <T> Single<T> doWorkSingle(final AppCommonCallback<T> callback) {
        return Single.fromCallable(callback::doWork);
    }
}
