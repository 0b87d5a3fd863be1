/*
 * Adapts a remote self-group-info callback to an RxJava Single that emits the info for one group.
 * On success it scans the returned list for the entry whose group id equals the one given at
 * construction, and emits that entry's info. A null result, a null or empty list, or no matching
 * entry ends the Single with an exception. Remote errors are converted to throwables.
 */
package com.zalmevel.app.imlib;

import com.zalmevel.app.imlib.callback.IGetUserSelfGroupInfoCallback;
import com.zalmevel.app.imlib.callback.result.GetUserSelfGroupInfoResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.sdk.param.UserSelfGroupInfos;

import io.reactivex.SingleEmitter;

/**
 * 客户端接口调用callback使用的
 */
class ClientSelfGroupInfoCallback extends IGetUserSelfGroupInfoCallback.Stub {
    final WeaverIMClient client;
    /**
     * Only the entry with this group id is emitted; other entries in the result are skipped.
     */
    final long groupId;
    final SingleEmitter emitter;

    ClientSelfGroupInfoCallback(WeaverIMClient client, long groupId, SingleEmitter emitter) {
        this.client = client;
        this.groupId = groupId;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(GetUserSelfGroupInfoResult callback) {
        if (callback != null && callback.getInfos() != null && !callback.getInfos().isEmpty()) {
            for (UserSelfGroupInfos uSelfGroupInfo : callback.getInfos()) {
                if (uSelfGroupInfo != null && uSelfGroupInfo.getGroup_id() == groupId) {
                    emitter.onSuccess(uSelfGroupInfo.getInfo());
                    // Returning here makes the first matching entry win, and keeps the no-match
                    // error below from also being emitted.
                    return;
                }
            }
            emitter.onError(new Exception("接口返回数据无法匹配"));
        } else {
            emitter.onError(new Exception("接口返回数据为空"));
        }
    }

    @Override
    public void onError(ErrorMsg errorMsg) {
        emitter.onError(errorMsg.toThrowable());
    }
}
