/*
 * Adapts RxJava's Observer to two callbacks: every onNext item goes to onSuccess, and an error
 * goes to onFail, which by default only logs it. Subscription and completion are ignored.
 */
package com.zalmevel.app.util.rx;

import com.zalmevel.app.util.log.AppLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Observer that hands each item to onSuccess and a failure to onFail. */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFail(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public void onFail(Throwable e) {
        AppLog.e("BaseObserver", e);
    }
}
