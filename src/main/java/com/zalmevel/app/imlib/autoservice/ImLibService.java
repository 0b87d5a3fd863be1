package com.zalmevel.app.imlib.autoservice;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.sdk.param.BatDelMsgParam;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * What the IM library asks of the app, found through EmobileServiceLoader.
 */
public interface ImLibService {
    /** The request that deletes msgIds (all of target's messages when empty) of target. */
    BatDelMsgParam buildBatDelMsgParam(ArrayList<String> msgIds, ChatTarget target);

    /** Users of the login user's company by uid. */
    Single<List<UserInfo>> getUserInfoWithoutCid(List<String> uids);

    /** Whether the chat settings offer deleting the chat's messages. */
    boolean isChatInfoDelMsg();
}
