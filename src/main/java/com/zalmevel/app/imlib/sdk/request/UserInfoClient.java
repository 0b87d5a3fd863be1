/*
 * Sends user and company queries over the IM engine's connection through one shared instance.
 * GetCorpInfo builds its JSON body by hand, serialising the id list with Gson, and sends it as
 * kOPGetCorpInfo. The reply is parsed into the nested CorpReply shape, and the adapter callback
 * unwraps its datas list for the caller while passing errors on unchanged.
 */
package com.zalmevel.app.imlib.sdk.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.CorpInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.sdk.SdkOpCode;

import java.util.List;

/**
 * User and company information from the IM server.
 */
public class UserInfoClient extends BaseClient {
    private static final UserInfoClient INSTANCE = new UserInfoClient();

    public static UserInfoClient getInstance() {
        return INSTANCE;
    }

    /**
     * The companies corpIds (type 0 other teams); the callback gets the reply's "datas".
     */
    public void GetCorpInfo(int type, List<String> corpIds, final ResultCallback<List<CorpInfo>> callback) {
        // With type 0 and ids ["a","b"] the body is {"type":0,"corp_ids":["a","b"]}; a null list
        // is written as null.
        String body = "{\"type\":" + type + ",\"corp_ids\":" + new Gson().toJson(corpIds) + "}";
        nativeRequest(body, SdkOpCode.kOPGetCorpInfo, "GetCorpInfo", new ResultCallback<CorpReply>() {
            @Override
            public void onSuccess(CorpReply reply) {
                callback.onSuccess(reply.datas);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    /**
     * Field names match the reply's JSON keys; if the reply has no datas key, the list stays null
     * and the caller receives null.
     */
    static class CorpReply {
        List<CorpInfo> datas;
    }
}
