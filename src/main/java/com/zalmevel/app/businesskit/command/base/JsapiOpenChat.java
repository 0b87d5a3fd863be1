/*
 * Handles the page's "openChat" bridge command and opens a conversation chosen by type. Types 1, 3
 * and 4 open a single chat; for these, when the main identity is active the uid may first be
 * mapped through a server lookup. Type 9 opens a secret single chat. Type 2 opens a group chat,
 * checking the cached or fetched group info for secret mode. Success is replied as soon as work is
 * dispatched, before any asynchronous step finishes, and any thrown exception replies -2.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.takephoto.util.StringUtil;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesslib.module.employee.client.param.GetUserByIdsParam;
import com.zalmevel.app.businesslib.module.employee.client.result.GetUserByIdsResult;
import com.zalmevel.app.businesslib.module.employee.client.result.UserData;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.BeanCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class JsapiOpenChat implements MainProCommand {

    @Override
    public void execute(JSONObject params, final CallBackFunction callBack) {


        try {

            // A missing type reads as 0, which matches no branch, so only the success reply is
            // sent.
            int type = params.optInt("type");
            //会话草稿
            final String draft = params.optString("draft");


            final String cid;
            String uid;
            // Type 1 uses the logged-in user's cid, while types 3 and 4 take cid from the
            // parameters.
            if (type == 1 || type == 3 || type == 4) {
                ///单聊
                uid = params.optString("uid");
                if (type == 1) {
                    cid = LoginClient.getLoginCid();
                } else {
                    cid = params.optString("cid");
                }
                if (StringUtil.isEmpty(uid)) {
                    callBack.onCallBack(AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("207673", "uid不能为空")).toString());
                    return;
                }
                // A cid that is empty, the text "null" or "0" opens no chat; the uid goes to
                // fiterNullData and the method returns without replying through callBack.
                if (StringUtil.isEmpty(cid) || "null".equals(cid) || "0".equals(cid)) {
                    Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                    ArrayList<String> userList = new ArrayList<>();
                    userList.add(uid);
                    EmployeeManager.getInstance().fiterNullData(activity, userList);
                    return;
                }

                // The uid lookup runs on an IO thread and the chat opens on the main thread; if
                // the lookup fails, the chat opens with the original uid.
                tranformSingleIdInMutilIdentity(uid, type).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String transformUid) throws Exception {
                                final ChatTarget chatTarget = ChatTarget.getSingleMsgTarget(cid, transformUid);
                                dealWithTarget(chatTarget, draft);
                                AppLandModeManager.getInstance()
                                        .startConversation(AppActivityManager.getInstance().getCurrentActivity(),
                                                chatTarget);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                final ChatTarget chatTarget = ChatTarget.getSingleMsgTarget(cid, uid);
                                dealWithTarget(chatTarget, draft);
                                AppLandModeManager.getInstance()
                                        .startConversation(AppActivityManager.getInstance().getCurrentActivity(),
                                                chatTarget);
                            }
                        });

            } else if (type == 9) {
                // single chat opened in secret mode
                uid = params.optString("uid");
                if (type == 1) {
                    cid = LoginClient.getLoginCid();
                } else {
                    cid = params.optString("cid");
                }
                if (StringUtil.isEmpty(uid)) {
                    callBack.onCallBack(AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("207673", "uid不能为空")).toString());
                    return;
                }
                if (StringUtil.isEmpty(cid) || "null".equals(cid) || "0".equals(cid)) {
                    Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                    ArrayList<String> userList = new ArrayList<>();
                    userList.add(uid);
                    EmployeeManager.getInstance().fiterNullData(activity, userList);
                    return;
                }
                // The secret single chat uses the uid as given, with no identity lookup.
                final ChatTarget chatTarget = ChatTarget.getSingleSecretMsgTarget(cid, uid);
                dealWithTarget(chatTarget, draft);
                AppLandModeManager.getInstance()
                        .startConversation(AppActivityManager.getInstance().getCurrentActivity(), chatTarget);

            } else if (type == 2) {
                ///群聊
                String gid = params.optString("gid");
                // An empty gid replies -2 with no message.
                if (StringUtil.isEmpty(gid)) {
                    callBack.onCallBack(AppJsonUtils.getErrorObject(-2).toString());
                    return;
                }

                // A non-numeric gid makes parseLong throw, which the outer catch turns into a -2
                // reply.
                final long gidLong = Long.parseLong(gid);
                final ChatTarget chatTarget = ChatTarget.getGroupMsgTarget(gidLong);
                GroupInfo group = AppCache.getCachedGroup(gidLong);
                // A cached group decides secret mode at once, with no network call.
                if (group != null) {
                    //本地已有的，直接判断是否开启了密聊模式
                    if (group.groupOpenAuthentication) {
                        // For a secret group the auth manager takes over opening, and the draft is
                        // not applied on this path.
                        chatTarget.setSecretMode(true);
                        SecretChatAuthManager mng = SecretChatAuthManager.getInstance();
                        mng.authOpenSecretChat(AppActivityManager.getInstance().getCurrentActivity(), chatTarget);
                    } else {
                        dealWithTarget(chatTarget, draft);
                        AppLandModeManager.getInstance()
                                .startConversation(AppActivityManager.getInstance().getCurrentActivity(),
                                        chatTarget);
                    }
                } else {
                    //本地没有的数据通过接口获取
                    WeaverIMClient.getInstance().getGroupInfo(Collections.singletonList(gidLong))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<GroupInfo>>() {
                                @Override
                                public void accept(List<GroupInfo> groupInfos) throws Exception {
                                    // Only the first returned group is checked; an empty or null
                                    // list is treated as a normal group.
                                    if (groupInfos != null &&
                                            !groupInfos.isEmpty() &&
                                            groupInfos.get(0).groupOpenAuthentication) {
                                        //密聊群
                                        chatTarget.setSecretMode(true);
                                        SecretChatAuthManager mng = SecretChatAuthManager.getInstance();
                                        mng.authOpenSecretChat(AppActivityManager.getInstance().getCurrentActivity(), chatTarget);
                                    } else {
                                        dealWithTarget(chatTarget, draft);
                                        AppLandModeManager.getInstance()
                                                .startConversation(AppActivityManager.getInstance().getCurrentActivity(),
                                                        chatTarget);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    //接口失败，按非密聊群处理
                                    dealWithTarget(chatTarget, draft);
                                    AppLandModeManager.getInstance()
                                            .startConversation(AppActivityManager.getInstance().getCurrentActivity(),
                                                    chatTarget);
                                }
                            });
                }
            }


            // This reply does not wait for the uid lookup or group fetch started above.
            callBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onCallBack(AppJsonUtils.getErrorObject(-2).toString());
        }
    }

    @Override
    public String name() {
        return "openChat";
    }

    /**
     * Sets the draft on the target; a null target is ignored.
     */
    private void dealWithTarget(final ChatTarget chatTarget, final String draft) {
        if (chatTarget != null) {
            chatTarget.setDraft(draft);
        }
    }

    /**
     * Gives the uid to open a single chat with. Unless isMainIdentityInMutil is set, it returns
     * the uid unchanged. Otherwise it posts the uid to the employee lookup, in the external list
     * for type 4 and in the user list otherwise, and emits the first match's belongto. For example
     * type 4 uid "u1" whose external entry has belongto "u9" yields "u9". Every missing-data or
     * error case emits the original uid, so this Single never fails from its own callbacks.
     */
    private Single<String> tranformSingleIdInMutilIdentity(String uid, int type) {

        if (Constants.isMainIdentityInMutil) {
            List<String> uidList = new ArrayList<>();
            List<String> externalList = new ArrayList<>();
            if (type == 4) {
                externalList.add(uid);
            } else {
                uidList.add(uid);
            }
            return Single.create(emitter -> {
                EmOkHttp.postJson().url(NewAPIConst.getEmployeeByIdApi)
                        .content(GsonUtil.toJson(new GetUserByIdsParam(uidList, externalList))).build()
                        .enqueue(new BeanCallback<GetUserByIdsResult>() {
                            @Override
                            public void onResponse(GetUserByIdsResult result, int code) {
                                // Each missing piece of the response (result, data, list, entry or
                                // belongto) falls back to the original uid.
                                if (result == null || result.getData() == null) {
                                    emitter.onSuccess(uid);
                                    return;
                                }

                                List<UserData> userDatas;
                                if (type == 4) {
                                    userDatas = result.getData().getExternalList();
                                } else {
                                    userDatas = result.getData().getUserList();
                                }
                                if (userDatas == null || userDatas.isEmpty()) {
                                    emitter.onSuccess(uid);
                                    return;
                                }

                                UserData userData = userDatas.get(0);
                                if (userData == null || TextUtils.isEmpty(userData.getBelongto())) {
                                    emitter.onSuccess(uid);
                                    return;
                                }
                                emitter.onSuccess(userData.getBelongto());
                            }

                            @Override
                            public void onError(NetException e) {
                                // A network error also emits the original uid instead of an error,
                                // so the chat still opens.
                                emitter.onSuccess(uid);
                            }
                        }
                );
            });
        }
        return Single.just(uid);
    }

}
