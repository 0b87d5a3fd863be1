/*
 * Forwards a withdraw-history result from a remote callback unchanged into an RxJava Single. A
 * remote ErrorMsg is converted to a Throwable for the Single's error path. The client reference is
 * only stored; neither callback method uses it to build the result.
 */
package com.zalmevel.app.imlib;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.IWithdrawHistoryCallback;
import com.zalmevel.app.imlib.callback.result.WithdrawHistoryResult;
import com.zalmevel.app.imlib.model.ErrorMsg;

import io.reactivex.SingleEmitter;

/**
 * 客户端接口调用callback使用的
 */
class ClientWithdrawHistoryCallback extends IWithdrawHistoryCallback.Stub {
    final WeaverIMClient client;
    final SingleEmitter<WithdrawHistoryResult> emitter;

    ClientWithdrawHistoryCallback(WeaverIMClient client, SingleEmitter<WithdrawHistoryResult> emitter) {
        this.client = client;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(WithdrawHistoryResult callback) throws RemoteException {
        emitter.onSuccess(callback);
    }

    @Override
    public void onError(ErrorMsg errorMsg) throws RemoteException {
        emitter.onError(errorMsg.toThrowable());
    }

}
