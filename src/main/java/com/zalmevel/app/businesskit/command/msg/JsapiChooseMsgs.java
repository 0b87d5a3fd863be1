/*
 * Lets a web page have the user pick messages from one conversation and returns them as JSON.
 * execute reads and checks the page parameters into a ChooseMsgsParams and answers a parameter
 * error on bad input. It then builds a ChatTarget from stype, sid and tcid. For groups, it looks
 * up (from cache or by fetching) whether the group requires open authentication and, if so, puts
 * the target into secret mode. checkAuth runs secret-chat authentication for secret-mode targets
 * before calling startForSelect. startForSelect loads the limits into ChooseMsgManager and opens
 * the selection screen. When that screen returns, it replies with a cancel object or a "msgs"
 * array built by transformToMsg, and it releases ChooseMsgManager in every case.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.JsonUtils;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.model.ChooseMsgsParams;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.utils.ChooseMsgManager;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.NumberUtils;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择聊天消息
 */
public class JsapiChooseMsgs implements MainProCommand {

    @Override
    public void execute(JSONObject object, final CallBackFunction dataCallBack) {
        // A null parameter object is answered with the same parameter error as bad values.
        if (object == null) {
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("207691", "参数错误")).toString());
            return;
        }

        // 获取当前Activity
        final Activity activity = AppActivityManager.getInstance().getCurrentActivity();

        final ChooseMsgsParams params = new ChooseMsgsParams();
        // 会话类型，取值：1-单聊，2-群聊，9-秘聊
        params.stype = JsonUtils.getInt(object, "stype",-1);
        // 会话id
        params.sid = JsonUtils.getString(object, "sid");
        // 选传，cid，单聊时使用
        params.tcid = JsonUtils.getString(object, "tcid");
        // 选传，群名称，群聊时会有此参数
        params.sname = JsonUtils.getString(object, "sname");

        // 已选择的消息
        params.selectedMsgs = JsonUtils.getJSONArray(object, "selectedMsgs",null);

        // 【选填】，此参数值可取 0/1 默认 0
        if (checkNotEmpty(object, "sureWay")) {
            // A present but non-numeric value yields -1, which the validation below rejects.
            params.sureWay = JsonUtils.getInt(object, "sureWay",-1);
        } else {
            params.sureWay = 0;
        }

        // 允许选择的消息类型，多个以逗号分隔
        params.supportTypes = JsonUtils.getString(object,"supportTypes");

        // 不允许选择的消息类型，多个以逗号分隔
        params.unSupportTypes = JsonUtils.getString(object, "unSupportTypes");

        // 【选填】，表示可以选择消息的条数
        if (checkNotEmpty(object, "selectCount")) {
            // A non-numeric value yields -1, which fails the selectCount < 0 check.
            params.selectCount = JsonUtils.getInt(object, "selectCount",-1);
        } else {
            params.selectCount = 0;
        }

        // 【选填】，可取值 0/1，默认 0
        if (checkNotEmpty(object, "chatMode")) {
            params.chatMode = JsonUtils.getString(object, "chatMode", "0");
        } else {
            params.chatMode = "0";
        }
        // Examples: supportTypes "1,2" passes while "1,a" or ",1" fails; sureWay 2, selectCount -1
        // or chatMode "2" also fail.
        if((!judgeIsRight(params.supportTypes)) || (!judgeIsRight(params.unSupportTypes))
            || ((params.sureWay !=0) && (params.sureWay !=1)) || (params.selectCount < 0) ||
                (!"0".equals(params.chatMode) && !"1".equals(params.chatMode))){
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("207691", "参数错误")).toString());
            return;
        }

        // supportTypes为空时使用默认类型，为0时置空
       if (TextUtils.isEmpty(params.supportTypes)) {
           // With no supportTypes given, the default list "1,2,4" applies; an explicit "0" becomes
           // the empty string instead.
           params.supportTypes = "1,2,4";
       } else if ("0".equals(params.supportTypes)) {
           params.supportTypes = "";
       }

        // 会话id存在时，才会去选择消息
        final ChatTarget chatTarget;
        if (!TextUtils.isEmpty(params.sid)) {
            // For stype 1 and 9, a missing tcid falls back to the logged-in user's cid.
            if (params.stype == 1) {
                chatTarget = ChatTarget.getSingleMsgTarget(TextUtils.isEmpty(params.tcid) ? LoginClient.getLoginCid() : params.tcid, params.sid);
            } else if (params.stype == 9) {
                chatTarget = ChatTarget.getSingleSecretMsgTarget(TextUtils.isEmpty(params.tcid) ? LoginClient.getLoginCid() : params.tcid, params.sid);
            } else if (params.stype == 2) {
                // For groups, sid is parsed as a numeric group id.
                chatTarget = ChatTarget.getGroupMsgTarget(NumberUtil.parseLong(params.sid));
            } else {
                chatTarget = null;
            }
        } else {
            chatTarget = null;
        }

        // A null target means sid was empty or stype was unknown; both are answered with a
        // parameter error.
        if (chatTarget != null) {
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                GroupInfo groupInfo = AppCache.getCachedGroup(chatTarget.getGroupId());
                if (groupInfo != null) {
                    // 有缓存的群信息，直接校验权限
                    if (groupInfo.groupOpenAuthentication) {
                        chatTarget.setSecretMode(true);
                    }
                    checkAuth(activity, chatTarget, params, dataCallBack);
                } else {
                    // 无群信息，先拉数据
                    WeaverIMClient.getInstance().getGroupInfo(Collections.singletonList(chatTarget.getGroupId()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<GroupInfo>>() {
                                @Override
                                public void accept(List<GroupInfo> groupInfos) throws Exception {
                                    if (groupInfos != null && !groupInfos.isEmpty() && groupInfos.get(0).groupOpenAuthentication) {
                                        chatTarget.setSecretMode(true);
                                    }
                                    checkAuth(activity, chatTarget, params, dataCallBack);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // If the fetch fails, the page gets a generic error and no
                                    // selection screen opens.
                                    dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
                                }
                            });
                }
            } else {
                checkAuth(activity, chatTarget, params, dataCallBack);
            }
        } else {
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("207691", "参数错误")).toString());
        }

    }

    /**
     * 校验类型参数：为空，或以逗号分隔的纯数字
     */
    private boolean judgeIsRight(String params) {
        // An empty value counts as valid, so either type list may be omitted.
        if(TextUtils.isEmpty(params)){
            return true;
        }
        // 不能以逗号开始或者结尾
        if (params.startsWith(",") || params.endsWith(",")) {
            return false;
        }
        String[] array = params.split(",");
        if(array != null && array.length > 0){
            for (String item : array) {
                // 纯数字
                if(!NumberUtils.isDigits(item)){
                    return false;
                }
            }
            return true;
        }
        return true;
    }


    private void checkAuth(final Activity activity, final ChatTarget chatTarget, final ChooseMsgsParams params, final CallBackFunction dataCallBack) {
        // If authentication fails, the page gets a generic error and the selection screen never
        // opens.
        if (chatTarget.isSecretMode()) {
            SecretChatAuthManager.getInstance().authOpenSecretChat(activity,chatTarget, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    startForSelect(activity, chatTarget, params, dataCallBack);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
                }
            });
        } else {
            startForSelect(activity, chatTarget, params, dataCallBack);
        }
    }

    private void startForSelect(final Activity activity, ChatTarget chatTarget, final ChooseMsgsParams params, final CallBackFunction dataCallBack) {
        // 选择类型参数初始化
        ChooseMsgManager.init(params.sureWay, params.selectedMsgs, params.supportTypes,
                params.unSupportTypes, params.selectCount, params.chatMode);
        AppLandModeManager.getInstance().startConversationMsgSelect(activity,
                chatTarget,
                new ConversationContainerFragment.SelectMsgCallback() {
                    @Override
                    public void onSelectMsgCallback(List<UIMessage> messageList, int statusCode) {
                        // statusCode为0表示取消
                        if (statusCode == 0) {
                            // 取消的操作
                            dataCallBack.onCallBack(AppJsonUtils.getJsApiCancelObj("chooseMsgs").toString());
                            ChooseMsgManager.release();
                            return;
                        }

                        // Any status code other than 0 is treated as a confirmed selection.
                        try {
                            JSONObject resultObject = AppJsonUtils.getSuccessObject();
                            JSONArray jsonArray = new JSONArray();
                            // A null or empty selection still succeeds, with an empty "msgs"
                            // array.
                            if (messageList != null && messageList.size() > 0) {
                                for (int i = 0; i < messageList.size(); i++) {
                                    UIMessage uiMsg = messageList.get(i);
                                    if (uiMsg != null) {
                                        // Null messages and messages whose conversion failed are
                                        // skipped, so the array can be shorter than the selection.
                                        JSONObject msgJson = transformToMsg(uiMsg, params);
                                        if (msgJson != null) {
                                            jsonArray.put(msgJson);
                                        }
                                    }

                                }
                            }
                            resultObject.put("msgs", jsonArray);
                            dataCallBack.onCallBack(resultObject.toString());
                        } catch (Exception e) {
                            // A failure while building the result is reported with the exception's
                            // message; the release below still runs.
                            dataCallBack.onCallBack(AppJsonUtils.getErrorObject(e.getMessage()).toString());
                            e.printStackTrace();
                        }

                        ChooseMsgManager.release();
                    }
                });
    }

    // 判断是否不为空(含 key)
    private boolean checkNotEmpty(JSONObject object, String key) {
        // True only if the key exists and its string form is not empty; for example {"sureWay":""}
        // gives false and {"sureWay":0} gives true.
        return object.has(key) && !"".equals(object.optString(key));
    }

    // 转换为消息格式
    private JSONObject transformToMsg(UIMessage uiMessage,  ChooseMsgsParams params) {
        JSONObject messageJson = null;
        if (uiMessage != null) {
            try {
                messageJson = new JSONObject();
                messageJson.put("id", uiMessage.id); // 消息的唯一id
                messageJson.put("msgType", uiMessage.messageType); // 消息类型
                messageJson.put("content", uiMessage.content); // 消息内容

                // 会话类型
                messageJson.put("sourceType", params.stype);
                // 创建时间，秒级
                messageJson.put("createTime", uiMessage.time / 1000);

                // 群聊，groupId，groupName
                if (params.stype == 2) {
                    JSONObject groupJson = new JSONObject();
                    // 群聊 groupName
                    groupJson.put("name", params.sname);
                    // 群聊 groupId
                    groupJson.put("id", params.sid);
                    messageJson.put("group", groupJson);
                }

                // 原有数据保留
                if (uiMessage.message != null) {
                    // The full message object is serialized with Gson so the page also receives
                    // every raw field.
                    messageJson.put("msg", GsonUtil.toJSONObject(uiMessage.message));

                }

                // 发送者信息
                if (uiMessage.sender != null) {
                    JSONObject senderJson = new JSONObject();
                    senderJson.put("cid", uiMessage.sender.getCid());
                    senderJson.put("uid", uiMessage.sender.getUid());
                    senderJson.put("name", uiMessage.sender.getName());
                    messageJson.put("sender", senderJson);
                }


            } catch (Exception e) {
                // Any failure drops the whole entry by returning null, which startForSelect then
                // skips.
                e.printStackTrace();
                messageJson = null;
            }
        }
        return messageJson;
    }



    @Override
    public String name() {
        return "chooseMsgs";
    }
}
