/*
 * Adapts a remote ICallback to an RxJava Completable: a success call completes the emitter, and a
 * remote ErrorMsg is turned into a Throwable and passed to the emitter as the error.
 */
package com.zalmevel.app.imlib;

import com.zalmevel.app.imlib.callback.ICallback;
import com.zalmevel.app.imlib.model.ErrorMsg;

import io.reactivex.CompletableEmitter;

/**
 * 客户端接口调用callback使用的
 */
class ClientCompletableCallback extends ICallback.Stub {
    final WeaverIMClient client;
    final CompletableEmitter emitter;

    ClientCompletableCallback(WeaverIMClient client, CompletableEmitter emitter) {
        this.client = client;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess() {
        emitter.onComplete();
    }

    @Override
    public void onError(ErrorMsg errorMsg) {
        emitter.onError(errorMsg.toThrowable());
    }
}
