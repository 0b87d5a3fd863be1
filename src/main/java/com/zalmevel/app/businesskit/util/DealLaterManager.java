package com.zalmevel.app.businesskit.util;

import android.text.TextUtils;

import com.zalmevel.app.businesslib.result.DealLaterConfig;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.RxThreadUtils;

import org.json.JSONObject;

import io.reactivex.Single;

/**
 * "Deal with later": messages the user keeps to handle later (handleLater add and count) and the
 * auto reply sent meanwhile (quickReplySetting). The count shown on the top bar is kept as
 * DEAL_LATER_COUNT.
 */
public class DealLaterManager {

    private static final String TAG = "DealLaterManager";
    /** Result of addDealLaterData when the message is already kept. */
    public static final String ADD_DEALLATER_MUTIL = "ADD_DEALLATER_MUTIL";
    public static final String KEY_COUNT = "DEAL_LATER_COUNT";

    /**
     * Keeps the message to handle later. Emits (on the main thread) the new entry's id,
     * ADD_DEALLATER_MUTIL when it was kept before, or "" when the server refused.
     */
    public static Single<String> addDealLaterData(CharSequence chatName, GroupInfo groupInfo, ChatTarget chatTarget, UIMessage message) {
        return Single.fromCallable(() -> {
            JSONObject reply = EmOkHttp.post().url(NewAPIConst.handleLateradd)
                    .addParams("msgId", message == null ? "" : message.id)
                    .addParams("chatId", chatTarget == null ? "" : chatTarget.getId())
                    .addParams("chatName", chatName == null ? "" : chatName.toString())
                    .addParams("isGroup", groupInfo != null ? "1" : "0")
                    .build().executeReturnJson();
            if (reply.optInt("code") != 200) {
                return "";
            }
            JSONObject data = reply.optJSONObject("data");
            if (data != null && data.optBoolean("exist")) {
                return ADD_DEALLATER_MUTIL;
            }
            String id = data == null ? "" : data.optString("id");
            return TextUtils.isEmpty(id) ? "" : id;
        }).compose(RxThreadUtils.<String>singleToMain());
    }

    /** Adds add to the count shown. */
    public static void currentShowDealLaterCounts(int add) {
        int count = AppCacheUtils.get(KEY_COUNT, 0);
        AppCacheUtils.putInt(KEY_COUNT, Math.max(0, count + add));
    }

    /** Fetches the number of kept messages into DEAL_LATER_COUNT. */
    public static void getDealLaterCounts() {
        EmOkHttp.get().url(NewAPIConst.handleLatergetCount).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                if (response != null && response.optInt("code") == 200) {
                    Object data = response.opt("data");
                    int count = data instanceof JSONObject ? ((JSONObject) data).optInt("count") : response.optInt("data");
                    AppCacheUtils.putInt(KEY_COUNT, count);
                }
            }

            @Override
            public void onError(NetException e) {
                AppLog.e(TAG, "count: " + e.getMessage());
            }
        });
    }

    /** The auto reply settings, on the main thread. */
    public static Single<DealLaterConfig> reqDealLaterConfigDatas() {
        return Single.fromCallable(() -> {
            DealLaterConfig config = EmOkHttp.get().url(NewAPIConst.quickReplySettingget).build()
                    .executeReturnBean(new BaseResponse<DealLaterConfig>() {
                    });
            return config == null ? new DealLaterConfig() : config;
        }).compose(RxThreadUtils.<DealLaterConfig>singleToMain());
    }

    /** Saves the auto reply text, its switch (1 on) and its type. */
    public static void saveAutoReplyDatas2Server(String content, int enable, int type) {
        EmOkHttp.post().url(NewAPIConst.quickReplySettingsave)
                .addParams("quickReplyContent", content == null ? "" : content)
                .addParams("autoReplyEnable", String.valueOf(enable))
                .addParams("autoReplyType", String.valueOf(type))
                .build().enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                    }

                    @Override
                    public void onError(NetException e) {
                        AppLog.e(TAG, "save auto reply: " + e.getMessage());
                    }
                });
    }
}
