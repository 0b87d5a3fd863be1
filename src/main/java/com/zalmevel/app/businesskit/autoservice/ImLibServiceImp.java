/*
 * Passes three IM-library requests straight to business-kit code, and keeps no state of its own:
 * it builds the batch-delete message parameter, loads users by id, and reads the chat-info
 * delete-message flag.
 */
package com.zalmevel.app.businesskit.autoservice;

import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.sdk.param.BatDelMsgParam;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * What the IM kit asks of the business kit (registered in META-INF/services).
 */
public class ImLibServiceImp implements ImLibService {

    @Override
    public BatDelMsgParam buildBatDelMsgParam(ArrayList<String> msgIds, ChatTarget target) {
        return MessageManager.buildBatDelMsgParam(msgIds, target);
    }

    /**
     * The Single is returned exactly as EmployeeManager builds it, so the caller subscribes to it
     * and handles its errors.
     */
    @Override
    public Single<List<UserInfo>> getUserInfoWithoutCid(List<String> uids) {
        return EmployeeManager.getInstance().loadUserByIds(uids);
    }

    @Override
    public boolean isChatInfoDelMsg() {
        return ChatInfoUtils.isChatInfoDelMsg();
    }
}
