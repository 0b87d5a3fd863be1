/*
 * Handles the JS bridge "sendUserCard" request, which sends one or more person cards as chat
 * messages. execute first works out the chat targets (the current chat, or listed users, groups
 * and external contacts) and which users' cards to share (picked in a selection screen, given as
 * id lists, or the logged-in user). getUsersByUid then fetches those users over HTTP,
 * addToMsgObjects turns each one into a share message, and sendmsg sends every card to every
 * target. startConversation finishes a send with no failure. The steps run asynchronously and
 * share state through the instance fields, and each path ends by writing an error or success JSON
 * to mFunction.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.event.RefreshAnonymous;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.SendMessageResult;
import com.zalmevel.app.businesskit.takephoto.util.StringUtil;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesslib.module.employee.client.param.GetUserByIdsParam;
import com.zalmevel.app.businesslib.module.employee.client.result.GetUserByIdsResult;
import com.zalmevel.app.businesslib.module.employee.client.result.UserData;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.BeanCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class JsapiSharePersonCard implements MainProCommand {
    /**
     * Filled by addToMsgObjects from the HTTP response and read by sendmsg; both lists are cleared
     * at the start of execute so entries from an earlier call on this instance are not sent again.
     */
    private List<MsgObject> msgObjects = new ArrayList<>();
    private List<ChatTarget> chatTargets = new ArrayList<>();
    /**
     * Saved so the asynchronous HTTP and send callbacks can report the final result of this
     * request.
     */
    private CallBackFunction mFunction;

    /**
     * True only when the request's "openChat" is 1; startConversation also needs exactly one
     * target before it opens the chat.
     */
    private boolean openChat;

    /**
     * Set to true when the request has no "target" object; startConversation then skips the "sent"
     * toast.
     */
    private boolean isCurrentTarget;

    public JsapiSharePersonCard() {
    }

    @Override
    public void execute(JSONObject data, CallBackFunction function) {
        mFunction = function;
        try {
            chatTargets.clear();
            msgObjects.clear();
            // optInt returns 0 when the key is missing, so the chat is not opened unless
            // "openChat" is given as 1.
            openChat = data.optInt("openChat") == 1;
            JSONObject target = data.optJSONObject("target");
            // With no target object the cards go to the chat currently open; if there is none,
            // chatTargets stays empty and sendmsg reports an error.
            if (target == null) {
                isCurrentTarget = true;
                ChatTarget chatTarget = getCurrentChat();
                if (chatTarget != null) {
                    chatTargets.add(chatTarget);
                }
            } else {
                String toUser = target.optString("toUser");
                if (StringUtil.isNotEmpty(toUser)) {
                    // Ids are comma separated and empty pieces are skipped, so "a,,b" gives two
                    // single-chat targets, both in the logged-in user's company.
                    String[] toUserArry = toUser.split(",");
                    for (String s : toUserArry) {
                        if (StringUtil.isNotEmpty(s)) {
                            chatTargets.add(ChatTarget.getSingleMsgTarget(LoginClient.getLoginCid(), s));
                        }
                    }
                }

                String toroup = target.optString("toGroup");
                if (StringUtil.isNotEmpty(toroup)) {
                    String[] strs = toroup.split(",");
                    for (String str : strs) {
                        if (StringUtil.isNotEmpty(str)) {
                            try {
                                // Group ids that are not numbers are skipped, and the rest of the
                                // list is still used.
                                chatTargets.add(ChatTarget.getGroupMsgTarget(Long.parseLong(str)));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                JSONArray toExternal = target.optJSONArray("toExternal");
                if (toExternal != null && toExternal.length() != 0) {
                    for (int i = 0; i < toExternal.length(); i++) {
                        JSONObject strs = toExternal.optJSONObject(i);
                        // Each external entry needs both a cid and a uid; an entry that lacks
                        // either is ignored.
                        String cid = strs.optString("cid");
                        String uid = strs.optString("uid");
                        if (StringUtil.isNotEmpty(cid) && StringUtil.isNotEmpty(uid)) {
                            chatTargets.add(ChatTarget.getSingleMsgTarget(cid, uid));
                        }
                    }
                }

                ArrayList<User> users = new ArrayList<>();
                String groupMembers = target.optString("groupMembers");
                if (StringUtil.isNotEmpty(groupMembers)) {
                    String[] members = groupMembers.split(",");
                    for (String member : members) {
                        if (StringUtil.isNotEmpty(member)) {
                            try {
                                users.add(new User(LoginClient.getLoginCid(), member));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                String groupName = target.optString("groupName");
                // The group is created asynchronously and is not added to chatTargets, so cards
                // are not sent to it here; success does nothing and failure only shows a toast.
                if (users.size() != 0) {
                    WeaverIMClient.getInstance().createGroup(AppActivityManager.getInstance().getCurrentActivity(),
                            groupName, 0, new ArrayList<>(users), new ResultCallback<GroupInfo>() {
                                @Override
                                public void onSuccess(GroupInfo result) {

                                }

                                @Override
                                public void onError(ErrorMsg msg) {
                                    AppToast.toastShort(LanguageUtil.getTextFromId(AppActivityManager.getInstance().getCurrentActivity(), "65518", "群组创建失败"));
                                }
                            });
                }
            }


            JSONObject sendMode = data.optJSONObject("sendMode");
            List<String> eUids = new ArrayList<>();
            List<String> uids = new ArrayList<>();
            if (sendMode != null) {
                // With canSelect 1 the users are chosen in the selection screen; otherwise the
                // "uids" and "eUids" arrays are used.
                int canSelect = sendMode.optInt("canSelect");
                if (canSelect == 1) {
                    // Let the user pick the cards to share, then send them
                    SelectUserHelper.selectUser(8, AppActivityManager.getInstance().getCurrentActivity(), null, null, null, null, null, null, userSet -> {
                        // Runs when the selection returns: the chosen uids are fetched and sent,
                        // with no external ids.
                        for (User user : userSet) {
                            uids.add(user.getUid());
                        }
                        getUsersByUid(uids, eUids);
                    });
                    // Returning here keeps the fallback to the user's own card below from running
                    // before the selection is made.
                    return;
                } else {
                    // arrayToList gives an empty list for a missing array, so a missing key adds
                    // nothing.
                    uids.addAll(arrayToList(sendMode.optJSONArray("uids")));
                    eUids.addAll(arrayToList(sendMode.optJSONArray("eUids")));
                }
            }
            // Nothing given: share the logged-in user's own card
            if (uids.size() == 0 && eUids.size() == 0) {
                // The card shared by default is the logged-in user's own card.
                uids.add(SharedPreferencesUtil.getLoginUid());
            }
            getUsersByUid(uids, eUids);
        } catch (Exception e) {
            // Any exception while parsing the request is reported as a generic error object.
            mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
            e.printStackTrace();
        }
    }


    private ChatTarget getCurrentChat() {
        return WeaverContext.getCurrentChatTarget();
    }

    /**
     * Converts each entry with optString, so [12, "ab"] becomes ["12", "ab"]; a null or empty
     * array gives an empty list.
     */
    private List<String> arrayToList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    /**
     * Posts both id lists as JSON to the employee API. Internal users are added before external
     * contacts, so cards are sent in that order, and then sendmsg runs. A null result, missing
     * data or a network error reports an error instead.
     */
    private void getUsersByUid(List<String> uids, List<String> eUids) {
        EmOkHttp.postJson()
                .url(NewAPIConst.getEmployeeByIdApi)
                .content(GsonUtil.toJson(new GetUserByIdsParam(uids, eUids)))
                .build()
                .enqueue(new BeanCallback<GetUserByIdsResult>() {
                    @Override
                    public void onResponse(GetUserByIdsResult result, int id) {
                        if (result != null && result.getData() != null) {
                            addToMsgObjects(result.getData().getUserList());
                            addToMsgObjects(result.getData().getExternalList());
                            sendmsg();
                        } else {
                            mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                        }
                    }

                    @Override
                    public void onError(NetException arg) {
                        mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                    }
                });
    }

    /**
     * Builds one share message per returned user from its imCid, id and name and appends it to
     * msgObjects; a null or empty list adds nothing.
     */
    private void addToMsgObjects(List<UserData> userDataList) {
        if (userDataList != null && userDataList.size() > 0) {
            for (UserData userData : userDataList) {
                MsgObject msgObject = MsgObject.getGroupSHareObject(1, null, null,
                        userData.getImCid(), userData.getId(), userData.getName(), null);
                msgObjects.add(msgObject);
            }
        }
    }

    private void sendmsg() {
        // Needs at least one target and one card. For example, a request without a target, sent
        // while no chat is open, reaches the else branch and reports an error.
        if (chatTargets.size() > 0 && msgObjects.size() > 0) {
            SensitiveUtils.setSendMessageWithJsapi();
            // Results are switched to the main thread before the observer runs, because it shows
            // toasts and calls back the page.
            MessageManager.getInstance()
                    .sendMessage(chatTargets, msgObjects)
                    .compose(RxThreadUtils.observableToMain())
                    .subscribe(new BaseObserver<SendMessageResult>() {
                        // Set when a result reports a share or send failure, so onComplete does
                        // not also call startConversation and send a second, successful callback.
                        private boolean failed;

                        @Override
                        public void onSuccess(SendMessageResult chatMessageResult) {
                            // A share failure is checked before a send failure; either one shows a
                            // toast, reports the localized error and returns before the refresh
                            // below.
                            if (chatMessageResult.isAddShareFailed()) {
                                failed = true;
                                AppToast.toastShort(LanguageUtil.getTextFromId("207513", "共享失败"));
                                mFunction.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("207513", "共享失败")).toString());
                                return;
                            }

                            if (chatMessageResult.isSendFailed()) {
                                failed = true;
                                AppToast.toastShort(LanguageUtil.getTextFromId("74235", "发送失败"));
                                mFunction.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("74235", "发送失败")).toString());
                                return;
                            }

                            // A message status value of 1 posts a RefreshAnonymous event on the
                            // default EventBus.
                            if (chatMessageResult.message.status.getValue() == 1) {
                                EventBus.getDefault().post(new RefreshAnonymous());
                            }

                            if (chatMessageResult.isSuccess()) {
                                // Asks the message list and the conversation list to refresh 100
                                // ms after a successful send.
                                MainHandler.postDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The cast holds because chatTargets is created as an
                                        // ArrayList and is only ever cleared or added to.
                                        WeaverIM.broadcastRefreshMessageList(AppApplication.getInstance(), (ArrayList<ChatTarget>) chatTargets);
                                        WeaverIM.broadcastRefreshConversationList(AppApplication.getInstance());
                                    }
                                }, 100);
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // Runs once the send stream completes; success is reported only if no
                            // result was marked as failed.
                            if (!failed) {
                                startConversation();
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            // On a stream error the page gets a generic error, and the lists are
                            // still refreshed after the same 100 ms delay.
                            mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                            MainHandler.postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    WeaverIM.broadcastRefreshMessageList(AppApplication.getInstance(), (ArrayList<ChatTarget>) chatTargets);
                                    WeaverIM.broadcastRefreshConversationList(AppApplication.getInstance());
                                }
                            }, 100);
                        }
                    });
        } else {
            mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    @Override
    public String name() {
        return "sendUserCard";
    }

    private void startConversation() {
        // The toast is shown only when targets were given explicitly; opening the chat also
        // suppresses it.
        boolean needToShowHint = !isCurrentTarget;
        // The chat opens only for exactly one target. For example, openChat 1 with two targets
        // opens nothing, and the toast may then be shown.
        if (openChat && chatTargets.size() == 1) {
            AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(), chatTargets.get(0));
            needToShowHint = false;
        }
        if (needToShowHint) {
            // The "sent" toast also requires the cached "KEY_CURRENT_CHAT_STR" value to be empty.
            if (TextUtils.isEmpty(AppCacheUtils.get("KEY_CURRENT_CHAT_STR", ""))) {
                AppToast.toastShort(LanguageUtil.getTextFromId("72979", "已发送"));
            }
        }
        // Reports success after the send completes with no result marked as failed.
        mFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
    }


}
