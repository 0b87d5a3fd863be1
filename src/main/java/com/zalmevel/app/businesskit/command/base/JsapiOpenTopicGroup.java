/*
 * Handles the "openTopicGroup" bridge command, which opens a group chat or, for a group the user
 * has not joined, a group-application share screen. With isCreate true it goes straight to
 * startOpenConversation; otherwise CheckJoinGroup decides between that and gotoShareDetailView.
 * Both paths look up GroupInfo in AppCache first and fall back to an RxJava fetch on the io
 * scheduler, observed on the main thread. Groups with groupOpenAuthentication pass the secret-chat
 * authentication before the chat opens. When isCreate is true the hosting activity is finished
 * after the reply, whichever branch ran.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.share.model.ResultTypeCode;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.CheckJoinGroupResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.JoinGroup;
import com.zalmevel.app.imlib.model.MsgShareData;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * 打开话题群
 */
public class JsapiOpenTopicGroup implements WebProCommand {
    @Override
    public void execute(FragmentActivity activity, View viewParent, JSONObject jsonData, final CallBackFunction callBackFunction) throws Exception {
        // Checks only that the key exists: a gid present with an empty value passes here and then
        // fails in Long.parseLong.
        if (null == jsonData || !jsonData.has("gid")) {
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
            return;
        }
        final String gid = jsonData.optString("gid");
        // optBoolean yields false when isCreate is absent, so by default the join check runs.
        boolean isCreate = jsonData.optBoolean("isCreate");
        if (isCreate) {
            // Precondition: the host activity must be a BaseActivity, otherwise this cast throws
            // ClassCastException.
            startOpenConversation(gid, (BaseActivity) activity, callBackFunction, isCreate);
        } else {
            // Single-element array, so only the first entry of the result is examined below.
            long[] myGroupIds = {Long.parseLong(gid)};
            WeaverIMClient.getInstance().CheckJoinGroup(myGroupIds, new ResultCallback<CheckJoinGroupResult>() {
                @Override
                public void onSuccess(CheckJoinGroupResult result) {
                    // The share message is built before the outcome is known; gotoShareDetailView
                    // later adds the group name to the same share data.
                    UIMessage mMessage = new UIMessage();
                    MsgShareData mShareData = new MsgShareData();
                    mShareData.share_type = 2;
                    mShareData.s_groupId = gid;
                    mMessage.msgShareData = mShareData;
                    // A null or empty datas list is treated like not joined and leads to the share
                    // screen.
                    if (result.datas != null && result.datas.size() > 0) {
                        JoinGroup joinGroup = result.datas.get(0);
                        // Only ALREADY_JOINED_GROUP opens the chat; every other result code goes
                        // to the application screen.
                        if (ResultTypeCode.ALREADY_JOINED_GROUP.getCode() == joinGroup.result) {
                            startOpenConversation(gid, (BaseActivity) activity, callBackFunction, isCreate); //调起聊天界面
                        } else {
                            gotoShareDetailView(gid, mMessage, callBackFunction, mShareData);
                        }
                    } else {
                        gotoShareDetailView(gid, mMessage, callBackFunction, mShareData);
                    }
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    // The failure appears only as a toast; the page still receives a success
                    // object.
                    AppToast.toastShort(LanguageUtil.getTextFromId("138920", "接口请求异常"));
                    callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                }
            });
        }
    }


    /**
     * Called only when isCreate is true, after the reply has been sent.
     */
    private void finishCurrentWebView(BaseActivity activity) {
        activity.finish();
    }

    /**
     * Opens the group chat, running secret-chat authentication first when the group requires it.
     * Every branch, including authentication failure and fetch errors, replies with a success
     * object and then finishes the activity if isCreate is true.
     */
    private void startOpenConversation(String gid, BaseActivity activity, CallBackFunction callBackFunction, boolean isCreate) {
        GroupInfo groupInfo = AppCache.getCachedGroup(Long.parseLong(gid));
        if (groupInfo != null) {
            if (groupInfo.groupOpenAuthentication) {
                ChatTarget groupMsgTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(gid));
                // The target is put in secret mode before authentication, and that same target is
                // used to start the conversation.
                groupMsgTarget.setSecretMode(true);
                SecretChatAuthManager.getInstance().authUserOpenChatMutilJsapi(activity, groupMsgTarget, SecretChatAuthManager.mutil_jsapi_open_msgid, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        AppLandModeManager.getInstance().startConversation(activity, groupMsgTarget);
                        callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                        if (isCreate) finishCurrentWebView(activity);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        // Authentication failure does not open the chat but still replies success.
                        callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                        if (isCreate) finishCurrentWebView(activity);
                    }
                });
            } else {
                AppLandModeManager.getInstance().startConversation(activity, ChatTarget.getGroupMsgTarget(Long.parseLong(gid))); //调起聊天界面
                callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                if (isCreate) finishCurrentWebView(activity);
            }

        } else {
            // Cache miss: the fetch runs on an io thread and the result is handled on the main
            // thread, where activities are started.
            WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(gid))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<GroupInfo>() {
                        @Override
                        public void accept(GroupInfo groupInfo) throws Exception {
                            // A null result and a group without the authentication flag both open
                            // the chat directly.
                            if (groupInfo != null && groupInfo.groupOpenAuthentication) {
                                ChatTarget groupMsgTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(gid));
                                groupMsgTarget.setSecretMode(true);
                                SecretChatAuthManager.getInstance().authUserOpenChatMutilJsapi(activity, groupMsgTarget, SecretChatAuthManager.mutil_jsapi_open_msgid, new ResultCallback() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        AppLandModeManager.getInstance().startConversation(activity, groupMsgTarget);
                                        callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                                        if (isCreate) finishCurrentWebView(activity);
                                    }

                                    @Override
                                    public void onError(ErrorMsg errorMsg) {
                                        callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                                        if (isCreate) finishCurrentWebView(activity);
                                    }
                                });
                            } else {
                                AppLandModeManager.getInstance().startConversation(activity, ChatTarget.getGroupMsgTarget(Long.parseLong(gid))); //调起聊天界面
                                callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                                if (isCreate) finishCurrentWebView(activity);
                            }
                        }
                    }, throwable -> {
                        // When the fetch fails the group's authentication setting is unknown, and
                        // the chat is opened directly.
                        throwable.printStackTrace();
                        AppLandModeManager.getInstance().startConversation(activity, ChatTarget.getGroupMsgTarget(Long.parseLong(gid))); //调起聊天界面
                        callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                        if (isCreate) finishCurrentWebView(activity);
                    });

        }
    }

    /**
     * Sets the group name on the share data and opens the group share screen titled with the
     * localized group-application text. It uses the activity AppActivityManager reports as
     * current, not the one passed to execute, and always replies success.
     */
    private void gotoShareDetailView(String gid, UIMessage mMessage, final CallBackFunction callBackFunction, MsgShareData mShareData) {
        GroupInfo groupInfo = AppCache.getCachedGroup(Long.parseLong(gid));
        if (null != groupInfo) {
            mShareData.s_groupName = groupInfo.groupName;
            AppLandModeManager.getInstance().startGroupShareMsg(AppActivityManager.getInstance().getCurrentActivity(), mMessage, LanguageUtil.getTextFromId("123845", "群申请"), true);
            callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } else {
            WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(gid))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<GroupInfo>() {
                        @Override
                        public void accept(GroupInfo groupInfo) throws Exception {
                            // mShareData is the same object held by mMessage.msgShareData, so
                            // setting the name here updates the message passed below.
                            mShareData.s_groupName = groupInfo.groupName;
                            AppLandModeManager.getInstance().startGroupShareMsg(AppActivityManager.getInstance().getCurrentActivity(), mMessage, LanguageUtil.getTextFromId("123845", "群申请"), true);
                            callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On fetch failure the share screen opens without a group name.
                            AppLandModeManager.getInstance().startGroupShareMsg(AppActivityManager.getInstance().getCurrentActivity(), mMessage, LanguageUtil.getTextFromId("123845", "群申请"), true);
                            callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                        }
                    });
        }
    }

    @Override
    public String name() {
        return "openTopicGroup";
    }
}
