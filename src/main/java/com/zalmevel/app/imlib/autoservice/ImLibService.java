package com.zalmevel.app.imlib.autoservice;

public class ImLibService {
    private Object chatInfoDelMsg;
    public Object buildBatDelMsgParam(java.util.ArrayList<Object> a0, com.zalmevel.app.imlib.domain.ChatTarget a1) {
        // TODO-BODY
        return null;
    }
    public io.reactivex.Single<java.util.List<com.zalmevel.app.imlib.domain.UserInfo>> getUserInfoWithoutCid(java.util.List<String> a0) {
        // TODO-BODY
        return null;
    }
    public Object isChatInfoDelMsg() {
        return chatInfoDelMsg;
    }
}
