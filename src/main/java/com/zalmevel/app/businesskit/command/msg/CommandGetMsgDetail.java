/*
 * Answers a web page request for message details. The comma-separated "msgIds" are split, the chat
 * target comes from a cached GetMsgInfoVo, and each id is fetched through
 * WeaverIMClient.getMessageById, bound to the current activity's lifecycle. Fetched messages, plus
 * cached fallbacks for failed fetches, accumulate until their count matches the id count. Then
 * callbackMsg converts emoji, serializes the watch parameters and replies with errCode 0. A
 * missing cache or a setup exception replies errCode -1, and per-call state lives in fields reset
 * at the start of execute.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.util.ParcelCopyUtil;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.model.GetMsgInfoVo;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandGetMsgDetail implements MainProCommand {
    private String mMsgId;
    /**
     * Current activity at execute time, cast to LifecycleOwner to bind each fetch.
     */
    private Activity mActivity;
    /**
     * Reply channel for this call, also used later by the async consumers and callbackMsg.
     */
    private CallBackFunction mCallBack;
    /**
     * Requested ids; its size is the count uiMessageList must reach before the ok reply.
     */
    List<String> messageIdList;
    /**
     * Messages in the order their fetches completed.
     */
    private List<UIMessage> uiMessageList;
    private String messageStrs;
    private String mTargetType;
    private String mTargetName;
    private boolean isGetMemberListCallBack = false;
    private boolean isGetReadStatusCallBack = false;
    /**
     * Limits each execute to at most one errCode -2 reply.
     */
    private boolean isErrorCallBack = false;
    /**
     * Cached info that supplies the ChatTarget; null leads to the errCode -1 reply.
     */
    private GetMsgInfoVo mGetMsgInfoVo;

    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        try {
            mCallBack = dataCallBack;
            // Reset so that an error reply from an earlier call does not suppress this call's
            // error reply.
            isErrorCallBack = false;
            mActivity = AppActivityManager.getInstance().getCurrentActivity();
            messageIdList = new ArrayList<>();
            uiMessageList =  new ArrayList<UIMessage>();
            // A null param returns after the fields are reset, with no reply.
            if(param == null) {
                return;
            }
            messageStrs = param.optString("msgIds");
            Log.e("todo", "messagestr:" + messageStrs);
            // Example: "a,b" gives a fixed-size [a, b], "a,,b" keeps the empty middle id, "a,b,"
            // gives [a, b], and a missing key gives [""] because optString falls back to "".
            if (messageStrs.contains(",")) {
                messageIdList = Arrays.asList(messageStrs.split(","));
            } else {
                messageIdList.add(messageStrs);
            }
             mGetMsgInfoVo = CacheAPI.getSyn(GetMsgInfoVo.class);
            // Without the cached info there is no ChatTarget, so the call fails at once with
            // errCode -1.
            if(mGetMsgInfoVo == null) {
                JSONObject failObject = null;
                try {
                    failObject = new JSONObject();
                    failObject.put("errCode", -1);
                    failObject.put("err_msg", "getMsgDetail:fail");
                    failObject.put("errMsg", "getMsgDetail:fail");
                    failObject.put("clientType", "Android");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCallBack.onCallBack(failObject.toString());
                return;
            }
            ChatTarget chatTarget = mGetMsgInfoVo.getChatTarget();
            for (String messageId : messageIdList) {
                // One request per id. Results are appended as they complete, so the list order may
                // differ from msgIds. The cast throws when the current activity is not a
                // LifecycleOwner; the outer catch then sends an errCode -1 reply.
                WeaverIMClient.getInstance().getMessageById(chatTarget,messageId )
                        .compose(RxThreadUtils.singleToMain())
                        .as(RxLifecycleUtils.autoBindLifecycle(((LifecycleOwner) mActivity)))
                        .subscribe(new Consumer<UIMessage>() {
                            @Override
                            public void accept(UIMessage message) throws Exception {
                                uiMessageList.add(message);
                                // Duplicate ids count separately, so "a,a" needs two results. Only
                                // the completion that brings the count to the total triggers
                                // callbackMsg.
                                if(uiMessageList.size() == messageIdList.size()) {
                                    callbackMsg(chatTarget, uiMessageList);
                                    Log.e("todo", "uiMessageList:" + "111");
                                    return;
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure the cached copy of that id is used instead. If there
                                // is none, an errCode -2 reply goes out at once. The count can
                                // then never be reached, so no ok reply follows, and further
                                // failures send nothing more.
                                UIMessage uiMessage = ParcelCopyUtil.getIntance().getTodoCacheMessage(messageId);
                                if(uiMessage != null) {
                                    uiMessageList.add(uiMessage);
                                    if(uiMessageList.size() == messageIdList.size()) {
                                        callbackMsg(chatTarget, uiMessageList);
                                        return;
                                    }
                                } else if (!isErrorCallBack) {
                                    isErrorCallBack = true;
                                    Log.e("todo", "uiMessageList222:" + throwable.getMessage());
                                    JSONObject errorObject = null;
                                    try {
                                        errorObject = new JSONObject();
                                        errorObject.put("errCode", -2);
                                        errorObject.put("err_msg", throwable.getMessage());
                                        errorObject.put("errMsg", throwable.getMessage());
                                        errorObject.put("clientType", "Android");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mCallBack.onCallBack(errorObject.toString());
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Same reply shape as the missing-cache reply above, sent through dataCallBack, which
            // is the same object as mCallBack.
            JSONObject failObject = new JSONObject();
            try {
                failObject.put("errCode", -1);
                failObject.put("err_msg", "getMsgDetail:fail");
                failObject.put("errMsg", "getMsgDetail:fail");
                failObject.put("clientType", "Android");
            } catch (JSONException je) {
                je.printStackTrace();
            }
            dataCallBack.onCallBack(failObject.toString());
        }

    }

    /**
     * Converts each message with EmojiUtils for the JS side, then serializes
     * MessageManager.buildWatchParam(chatTarget, list, 0, true) with Gson and adds the ok status
     * fields to that JSON.
     */
    private void callbackMsg(ChatTarget chatTarget, List<UIMessage> uiMessageList) {
        for (UIMessage uiMessage : uiMessageList) {
           EmojiUtils.emojiDataTransformForJsapi(uiMessage, false);
        }
        String detailJson = GsonUtil.toJson(MessageManager.buildWatchParam(chatTarget, uiMessageList, 0, true));
        JSONObject callbackObject = null;
        try {
            callbackObject = new JSONObject(detailJson);
            // put replaces existing keys, so these status fields override any same-named keys in
            // the built params.
            callbackObject.put("errCode", 0);
            callbackObject.put("err_msg", "getMsgDetail:ok");
            callbackObject.put("errMsg", "getMsgDetail:ok");
            callbackObject.put("clientType", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("todo", "callbackMsg:" + callbackObject.toString());
        mCallBack.onCallBack(callbackObject.toString());
    }

    @Override public String name() {
        return "getMsgDetail";
    }
}
