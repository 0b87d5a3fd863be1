/*
 * Receives chat, system and strong-remind callbacks from the IM layer and checks each one against
 * the per-category notification switches in CommonRequestHelper. Content that passes gets a
 * PendingIntent built from the business-kit service's empty-activity intent and is handed to
 * ConvenientReplyManager, or to MessageNotificationManager for strong reminds. Chat and system
 * callbacks first have their text formatted and then go to a dispatcher keyed by a type code (1
 * chat, 10 strong remind, anything else system). The only mutable shared state is
 * showedChatTarget: a notification for the same target as the previous one is added at once, and
 * any other is added after 2000 ms. A group message that @s a type "6" target first asks the
 * server for the login user's identities in that group, and strong reminds resolve the users they
 * reference before their title and text are formatted.
 */
package com.zalmevel.app.businesskit.module.message;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.convenientReply.manager.ConvenientReplyManager;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.callback.result.UserIdentity;
import com.zalmevel.app.imlib.callback.result.UserIdentityInfoResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysGroup;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.JvsUser;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.notification.MessageNotificationContent;
import com.zalmevel.app.imlib.notification.MessageNotificationListener;
import com.zalmevel.app.imlib.notification.MessageNotificationManager;
import com.zalmevel.app.imlib.sdk.param.PushItem;
import com.zalmevel.app.imlib.sdk.param.RemindDataValue;
import com.zalmevel.app.imlib.sdk.param.RemindMsg;
import com.zalmevel.app.imlib.sdk.param.RemindPush;
import com.zalmevel.app.imlib.sdk.param.UserIdentityInfoParam;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.NotificationContentUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @className: MessageNotificationListenerImpl
 * @packageName: com.zalmevel.app.businesskit.module.message
 * @description: 消息通知实现
 **/
public class MessageNotificationListenerImpl implements MessageNotificationListener {

    /**
     * Last target a chat or system notification was queued for, compared with equals on the next
     * one. It starts null, so the first notification always takes the delayed path.
     */
    private ChatTarget showedChatTarget = null;

    /**
     * Loaded once in the constructor and possibly null. When it is null, every path leaves the
     * intent null and still passes it to Utils.getPendingIntent.
     */
    private IGetBusinessKitService service = null;

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private MessageNotificationListenerImpl() {
        service = EmobileServiceLoader.load(IGetBusinessKitService.class);
    }

    /**
     * The holder class is initialized on the first call, and class initialization runs once, so
     * every caller gets the same instance.
     */
    public static MessageNotificationListenerImpl getInstance() {
        return MessageNotificationListenerImpl.SingletonHolder.sInstance;
    }

    @Override
    public void onReceiveChatMessage(MessageNotificationContent messageNotificationContent, ChatTarget chatTarget, UIMessage uiMessage) {
        // Type 1 routes to the chat path. Unlike the system path, the content's own type is not
        // changed here.
        requestNotificationPermission(messageNotificationContent, chatTarget, uiMessage, null, 1);
    }

    @Override
    public void onReceiveSystemMessage(MessageNotificationContent messageNotificationContent, UISysMessage uiSysMessage) {
        if (messageNotificationContent != null) {
            // System content is tagged 2 before formatting. Strong-remind content built in
            // showNotification is tagged 3.
            messageNotificationContent.setType(2);
        }
        // Type 2 reaches the else branch of onGrandPermission, as any code other than 1 and 10
        // would.
        requestNotificationPermission(messageNotificationContent, null, null, uiSysMessage, 2);
    }

    /**
     * 格式化通知内容后分发
     *
     * @param messageNotificationContent
     * @param chatTarget
     * @param uiMessage
     * @param uiSysMessage
     * @param type
     */
    private void requestNotificationPermission(final MessageNotificationContent messageNotificationContent, final ChatTarget chatTarget, final UIMessage uiMessage, final UISysMessage uiSysMessage, final int type) {
        // Null content, or content with empty text, passes through unformatted. Otherwise the text
        // is replaced by NotificationContentUtils.getFormatWords output.
        if (messageNotificationContent != null) {
            if (!TextUtils.isEmpty(messageNotificationContent.getContent())) {
                String content = messageNotificationContent.getContent();
                messageNotificationContent.setContent(NotificationContentUtils.getFormatWords(content));
            }
        }
        // Chat and system callbacks carry no strong-remind result, so null fills that slot.
        requestNotificationPermission(messageNotificationContent, chatTarget, uiMessage, uiSysMessage, null, type);
    }

    /**
     * 分发通知
     *
     * @param messageNotificationContent
     * @param chatTarget
     * @param uiMessage
     * @param uiSysMessage
     * @param strongRemindMsgResult
     * @param type
     */
    private void requestNotificationPermission(final MessageNotificationContent messageNotificationContent, final ChatTarget chatTarget, final UIMessage uiMessage, final UISysMessage uiSysMessage, final NotifySendStrongRemindMsgResult strongRemindMsgResult, final int type) {
        // Forwards directly to onGrandPermission with no check in between.
        onGrandPermission(messageNotificationContent, chatTarget, uiMessage, uiSysMessage, strongRemindMsgResult, type);
    }

    /**
     * 按类型处理通知
     *
     * @param messageNotificationContent
     * @param chatTarget
     * @param uiMessage
     * @param uiSysMessage
     * @param type
     */
    private void onGrandPermission(final MessageNotificationContent messageNotificationContent, final ChatTarget chatTarget, final UIMessage uiMessage, final UISysMessage uiSysMessage, final NotifySendStrongRemindMsgResult strongRemindMsgResult, final int type) {
        // Only the argument matching the type is used: chat needs content, target and message, 10
        // needs the remind result, and the rest need content and the system message.
        if (type == 1) {
            onReceiveChatMessageAction(messageNotificationContent, chatTarget, uiMessage);
        } else if (type == 10) {
            onReceiveStrongRemindAction(strongRemindMsgResult);
        } else {
            onReceiveSystemMessageAction(messageNotificationContent, uiSysMessage);
        }
    }

    /**
     * 解析@消息之后
     *
     * @param chatTarget
     * @param uiMessage
     * @param messageNotificationContent
     */
    private void afterAnalyzeRemindMessage(final ChatTarget chatTarget, final UIMessage uiMessage, final MessageNotificationContent messageNotificationContent) {
        // Runs on the main thread after the identity lookup in analyzeRemindMessage and repeats
        // the tail of onReceiveChatMessageAction. chatTarget, messageNotificationContent and
        // uiMessage.sender are dereferenced, so they must be non-null here.
        Context context = WeaverIMClient.getContext();
        Intent intent = null;
        if (service != null) {
            intent = service.getEmptyActivityIntent(context);
            Bundle bundle = new Bundle();
            if (messageNotificationContent != null) {
                // The target's name is overwritten with the notification title so the bundle and
                // the "ylltest" extra carry that title.
                chatTarget.setName(messageNotificationContent.getTitle());
            }
            bundle.putParcelable("EMPTY_CHAT_TARGET", chatTarget);
            // EMPTY_TYPE 5 marks a chat notification. The system path uses 2 and strong reminds
            // use 999.
            bundle.putInt("EMPTY_TYPE", 5);
            intent.putExtras(bundle);
            intent.putExtra("ylltest", chatTarget.getName());
        }
        // nextInt(Integer.MAX_VALUE) returns 0 to MAX_VALUE-1, so adding 1 gives 1 to MAX_VALUE
        // without overflow. A random request code makes it unlikely that FLAG_UPDATE_CURRENT
        // rewrites the extras of an earlier notification's PendingIntent.
        int notificationId = new Random().nextInt(Integer.MAX_VALUE) + 1;
        PendingIntent pendingIntent = Utils.getPendingIntent(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        messageNotificationContent.setPendingIntent(pendingIntent);
        AvatarInfo avatarInfo = uiMessage.sender.getAvatarInfo();
        // A bitmap is generated from the sender's avatar name and color only when the content has
        // no icon string and the sender has avatar info.
        if (TextUtils.isEmpty(messageNotificationContent.getIcon()) && avatarInfo != null) {
            Bitmap bitmap = WeaverIM.getPersonalAvatarGenerator().generate(avatarInfo.name, avatarInfo.color);
            messageNotificationContent.setBitmap(bitmap);
        }
        // Example: two messages from conversation A in a row, where the first is added after 2000
        // ms and the second immediately. Messages from A then B are both delayed.
        if (chatTarget != null && chatTarget.equals(showedChatTarget)) {
            ConvenientReplyManager.getInstance().addNotification(messageNotificationContent);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> ConvenientReplyManager.getInstance().addNotification(messageNotificationContent), 2000);
        }
        // Updated right after scheduling, so a delayed add may still be pending when the next
        // message compares against this value.
        showedChatTarget = chatTarget;
    }

    /**
     * 解析@消息
     *
     * @param atLink
     * @param chatTarget
     * @param uiMessage
     * @param messageNotificationContent
     */
    private void analyzeRemindMessage(final AtLink atLink, final ChatTarget chatTarget, final UIMessage uiMessage, final MessageNotificationContent messageNotificationContent) {
        // The request names a single user, the login cid/uid read from SharedPreferencesUtil, so
        // the result describes only that user's identities in the group.
        UserIdentityInfoParam userIdentityInfoParam = new UserIdentityInfoParam();
        List<SimpleUser> lists = new ArrayList<>();
        SimpleUser simpleUser = new SimpleUser();
        simpleUser.setCid(SharedPreferencesUtil.getLoginCid());
        simpleUser.setUid(SharedPreferencesUtil.getLoginUid());
        lists.add(simpleUser);
        userIdentityInfoParam.users = lists;
        // group_id is sent as the decimal string of the group id.
        userIdentityInfoParam.group_id = "" + chatTarget.getGroupId();
        // The request runs on the io scheduler and both callbacks run on the main thread. Each
        // callback ends in afterAnalyzeRemindMessage unless a switch stops it, and the
        // subscription is not stored.
        WeaverIMClient.getInstance().getUserIdentityList(userIdentityInfoParam).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<UserIdentityInfoResult>() {
                    @Override
                    public void accept(UserIdentityInfoResult result) throws Exception {
                        // With no identity data the @ check is skipped, but the reply and entity
                        // switches still apply before the notification is built.
                        if (result == null || result.datas == null || result.datas.isEmpty()) {
                            if (uiMessage.replyMessage != null && !CommonRequestHelper.getHelper().isNotificationReplayOpen()) {
                                return;
                            }
                            if (!TextUtils.isEmpty(uiMessage.entityModuleName) && !TextUtils.isEmpty(uiMessage.entityId) && !CommonRequestHelper.getHelper().isNotificationEntityOpen()) {
                                return;
                            }
                            afterAnalyzeRemindMessage(chatTarget, uiMessage, messageNotificationContent);
                            return;
                        }
                        List<UserIdentity> userIdentity = result.datas;
                        if (userIdentity != null && !userIdentity.isEmpty()) {
                            for (UserIdentity identity : userIdentity) {
                                SimpleUser user = identity.user;
                                // For the entry matching the login user, an @ target id found
                                // among that entry's ids means the message @s one of the user's
                                // identities, and the call-me switch then decides.
                                if (user.getCid().equals(SharedPreferencesUtil.getLoginCid()) && user.getUid().equals(SharedPreferencesUtil.getLoginUid())) {
                                    if (identity.ids.contains(atLink.atTarget.id)) {
                                        if (!CommonRequestHelper.getHelper().isNotificationCallMeOpen()) {
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // Reply messages need the reply switch. Messages with both an entity
                        // module name and an entity id need the entity switch.
                        if (uiMessage.replyMessage != null && !CommonRequestHelper.getHelper().isNotificationReplayOpen()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(uiMessage.entityModuleName) && !TextUtils.isEmpty(uiMessage.entityId) && !CommonRequestHelper.getHelper().isNotificationEntityOpen()) {
                            return;
                        }
                        afterAnalyzeRemindMessage(chatTarget, uiMessage, messageNotificationContent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // When the lookup fails, the identity check is skipped and only the reply
                        // and entity switches are applied, as in the empty-result branch.
                        if (uiMessage.replyMessage != null && !CommonRequestHelper.getHelper().isNotificationReplayOpen()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(uiMessage.entityModuleName) && !TextUtils.isEmpty(uiMessage.entityId) && !CommonRequestHelper.getHelper().isNotificationEntityOpen()) {
                            return;
                        }
                        afterAnalyzeRemindMessage(chatTarget, uiMessage, messageNotificationContent);
                    }
                });
    }

    /**
     * 聊天消息通知
     *
     * @param messageNotificationContent
     * @param chatTarget
     * @param uiMessage
     */
    private void onReceiveChatMessageAction(final MessageNotificationContent messageNotificationContent, final ChatTarget chatTarget, final UIMessage uiMessage) {
        // Filters run in a fixed order: the private switch, then each @ link in list order, then
        // the reply and entity switches. The first filter that fails ends the method with no
        // notification.
        Context context = WeaverIMClient.getContext();
        // Logs the current state of each switch on every chat callback. The values are read again
        // below, not reused.
        AppLog.i("onReceiveChatMessage", "单聊消息" + CommonRequestHelper.getHelper().isNotificationPrivateOpen());
        AppLog.i("onReceiveChatMessage", "@我的消息" + CommonRequestHelper.getHelper().isNotificationCallMeOpen());
        AppLog.i("onReceiveChatMessage", "@所有人的消息" + CommonRequestHelper.getHelper().isNotificationCallAllOpen());
        AppLog.i("onReceiveChatMessage", "回复我的消息" + CommonRequestHelper.getHelper().isNotificationReplayOpen());
        AppLog.i("onReceiveChatMessage", "系统推送消息" + CommonRequestHelper.getHelper().isNotificationSystemOpen());
        AppLog.i("onReceiveChatMessage", "事项消息" + CommonRequestHelper.getHelper().isNotificationEntityOpen());
        // With the private switch off, PRIVATE, SECRET_PRIVATE and HELPER conversations are
        // dropped. Every other conversation type continues, and chatTarget must be non-null.
        if (!CommonRequestHelper.getHelper().isNotificationPrivateOpen()) {
            if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
                return;
            }
        }
        if (uiMessage != null) {
            // Links are checked in order, and a null link or target is skipped. A disabling match
            // ends the method. A type "6" link hands the message to the async lookup and returns,
            // so later links and the synchronous build below are skipped.
            if (uiMessage.atLinkList != null && uiMessage.atLinkList.size() > 0) {
                for (int i = 0; i < uiMessage.atLinkList.size(); i++) {
                    AtLink atLink = uiMessage.atLinkList.get(i);
                    if (atLink != null) {
                        if (atLink.atTarget != null) {
                            // An @ aimed at the login user, compared by both cid and id, needs the
                            // call-me switch.
                            if (atLink.atTarget.cid.equals(LoginClient.getLoginCid()) && atLink.atTarget.id.equals(LoginClient.getLoginUid())) {
                                if (!CommonRequestHelper.getHelper().isNotificationCallMeOpen()) {
                                    return;
                                }
                            }
                            // A target with cid "10000" and id "88" needs the call-all switch.
                            if (atLink.atTarget.cid.equals("10000") && atLink.atTarget.id.equals("88")) {
                                if (!CommonRequestHelper.getHelper().isNotificationCallAllOpen()) {
                                    return;
                                }
                            }
                            // The type is compared as the string "6". Messages the login user sent
                            // are excluded and continue with the next link.
                            if ("6".equals(atLink.atTarget.type) && !uiMessage.sender.isLoginUser()) {
                                analyzeRemindMessage(atLink, chatTarget, uiMessage, messageNotificationContent);
                                return;
                            }
                        }
                    }
                }
            }
            // Same reply and entity gates as in the async callbacks, applied only when uiMessage
            // is non-null.
            if (uiMessage.replyMessage != null && !CommonRequestHelper.getHelper().isNotificationReplayOpen()) {
                return;
            }
            if (!TextUtils.isEmpty(uiMessage.entityModuleName) && !TextUtils.isEmpty(uiMessage.entityId) && !CommonRequestHelper.getHelper().isNotificationEntityOpen()) {
                return;
            }
        }
        // Builds the same intent as afterAnalyzeRemindMessage: the target renamed to the title,
        // EMPTY_TYPE 5 and the "ylltest" name extra.
        Intent intent = null;
        if (service != null) {
            intent = service.getEmptyActivityIntent(context);
            Bundle bundle = new Bundle();
            if (messageNotificationContent != null) {
                chatTarget.setName(messageNotificationContent.getTitle());
            }
            bundle.putParcelable("EMPTY_CHAT_TARGET", chatTarget);
            bundle.putInt("EMPTY_TYPE", 5);
            intent.putExtras(bundle);
            intent.putExtra("ylltest", chatTarget.getName());
        }

        // Random request code from 1 to Integer.MAX_VALUE, as in afterAnalyzeRemindMessage.
        int notificationId = new Random().nextInt(Integer.MAX_VALUE) + 1;
        PendingIntent pendingIntent = Utils.getPendingIntent(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        messageNotificationContent.setPendingIntent(pendingIntent);
        // A generated avatar bitmap is used only when the content has no icon string.
        AvatarInfo avatarInfo = uiMessage.sender.getAvatarInfo();
        if (TextUtils.isEmpty(messageNotificationContent.getIcon()) && avatarInfo != null) {
            Bitmap bitmap = WeaverIM.getPersonalAvatarGenerator().generate(avatarInfo.name, avatarInfo.color);
            messageNotificationContent.setBitmap(bitmap);
        }
        // Same immediate-or-2000-ms rule keyed on showedChatTarget, and the field is updated once
        // scheduling is done.
        if (chatTarget != null && chatTarget.equals(showedChatTarget)) {
            ConvenientReplyManager.getInstance().addNotification(messageNotificationContent);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> ConvenientReplyManager.getInstance().addNotification(messageNotificationContent), 2000);
        }
        showedChatTarget = chatTarget;
    }

    /**
     * 系统推送消息
     *
     * @param messageNotificationContent
     * @param uiSysMessage
     */
    private void onReceiveSystemMessageAction(final MessageNotificationContent messageNotificationContent, final UISysMessage uiSysMessage) {
        // uiSysMessage.group is read before any null check, so uiSysMessage must be non-null.
        Context context = WeaverIMClient.getContext();
        long group = uiSysMessage.group;
        ChatTarget chatTarget = ChatTarget.getSystemTarget(group);
        // An unknown system group is logged and produces no notification, and showedChatTarget is
        // left unchanged.
        UISysGroup uiSysGroup = WeaverIMClient.getInstance().loadSysGroupById(group);
        if (uiSysGroup == null) {
            AppLog.e("WeaverIMClient return null! group: " + group);
            return;
        }
        chatTarget.setName(uiSysGroup.name);
        // Only system messages carrying entityInfo are gated by the system switch. The rest are
        // shown whatever that switch says.
        if (uiSysMessage != null && uiSysMessage.entityInfo != null) {
            if (!CommonRequestHelper.getHelper().isNotificationSystemOpen()) {
                return;
            }
        }

        // A second target for the same group. chatTarget carries the name and goes into the
        // bundle. systemTarget gets the task id and is used for the same-target comparison.
        ChatTarget systemTarget = ChatTarget.getSystemTarget(uiSysMessage.group);
        Intent intent = null;
        if (service != null) {
            intent = service.getEmptyActivityIntent(context);
            Bundle bundle = new Bundle();
            bundle.putParcelable("EMPTY_CHAT_TARGET", chatTarget);
            // EMPTY_TYPE 2 with IS_SYSTEM_MSG true marks the intent as a system-group
            // notification.
            bundle.putInt("EMPTY_TYPE", 2);
            bundle.putBoolean("IS_SYSTEM_MSG", true);
            // For H5 system groups, the full message travels in the bundle, and the task id is set
            // on both systemTarget and the content's own target.
            if (Utils.isSystemH5Message(uiSysMessage.group)) {
                bundle.putParcelable("EMPTY_SYSTEM_MESSAGE", uiSysMessage);
                systemTarget.setTask_id(uiSysMessage.taskId);
                // Assumes messageNotificationContent and its chat target are non-null for H5
                // groups.
                messageNotificationContent.getChatTarget().setTask_id(uiSysMessage.taskId);
            }
            intent.putExtras(bundle);
            intent.putExtra("ylltest", chatTarget.getName());
        }

        // Random request code from 1 to Integer.MAX_VALUE, keeping this PendingIntent apart from
        // earlier ones.
        int notificationId = new Random().nextInt(Integer.MAX_VALUE) + 1;
        PendingIntent pendingIntent = Utils.getPendingIntent(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        messageNotificationContent.setPendingIntent(pendingIntent);
        // The comparison uses systemTarget, which has a task id only for H5 groups, so whether two
        // messages from one group count as the same target depends on what ChatTarget.equals
        // compares.
        if (systemTarget != null && systemTarget.equals(showedChatTarget)) {
            ConvenientReplyManager.getInstance().addNotification(messageNotificationContent);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> ConvenientReplyManager.getInstance().addNotification(messageNotificationContent), 2000);
        }

        // systemTarget is stored rather than chatTarget, so a later chat comparison is against
        // this unnamed target.
        showedChatTarget = systemTarget;
    }

    @Override
    public void onUserTransportReceived(User user, String content) {
        // Passes the user and content to CallHandler with the IM client's context. No notification
        // is built here.
        CallHandler.handleCall(WeaverIMClient.getContext(), user, content);
    }

    /**
     * 强提醒
     */
    @Override
    public void onReceiveStrongRemind(NotifySendStrongRemindMsgResult strongRemindMsgResult) {
        // Code 10 makes onGrandPermission call onReceiveStrongRemindAction, so the four null
        // arguments are never read.
        requestNotificationPermission(null, null, null, null, strongRemindMsgResult, 10);
    }

    /**
     * Only op_type 0 with a non-empty msg produces a notification. Every other op_type, and a null
     * result, is ignored.
     */
    private void onReceiveStrongRemindAction(NotifySendStrongRemindMsgResult strongRemindMsgResult) {
        if (strongRemindMsgResult == null) {
            return;
        }
        if (strongRemindMsgResult.op_type == 0) {
            User userObject = strongRemindMsgResult.user;
            if (TextUtils.isEmpty(strongRemindMsgResult.msg)) {
                return;
            }
            if (userObject == null) {
                handReceiveStrongRemind(null, strongRemindMsgResult);
            } else {
                // A cached user detail is used directly. Otherwise it is rendered asynchronously,
                // and a render error still shows the notification with no user info, which gives
                // the default avatar.
                UserInfo userInfo = AppCache.getCachedUserDetail(userObject.getCid(), userObject.getUid());
                if (userInfo != null) {
                    handReceiveStrongRemind(userInfo, strongRemindMsgResult);
                } else {
                    // observeOn(Schedulers.io()) means these callbacks run on an io thread, so
                    // handReceiveStrongRemind can start off the main thread on this branch.
                    UserInfoRenderTask.getInstance().renderUserInfo(userObject)
                            .observeOn(Schedulers.io())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<UserInfo>() {
                                @Override
                                public void accept(UserInfo userInfo) throws Exception {
                                    handReceiveStrongRemind(userInfo, strongRemindMsgResult);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    handReceiveStrongRemind(null, strongRemindMsgResult);
                                }
                            });
                }
            }
        }
    }

    /**
     * 处理强提醒信息
     *
     * @param userInfo
     * @param strongRemindMsgResult
     */
    private void handReceiveStrongRemind(UserInfo userInfo, NotifySendStrongRemindMsgResult strongRemindMsgResult) {
        // The raw msg is parsed into a RemindDataValue. A null result is handled by the first
        // check in toPush.
        RemindDataValue remindDataValueFromMsg = RemindMsg.getRemindDataValueFromMsg(strongRemindMsgResult.msg);
        //解析push字段
        toPush(remindDataValueFromMsg, userInfo);
    }

    /***
     * 解析push字段
     * @param remindDataValue
     */
    private void toPush(RemindDataValue remindDataValue, UserInfo userInfo) {
        // Without a value or a push section, nothing is shown.
        if (remindDataValue == null) {
            return;
        }
        if (remindDataValue.push == null) {
            return;
        }
        RemindPush remindPush = remindDataValue.push;

        // Collects users referenced by item t, whose text becomes the title, and item d, whose
        // text becomes the content. No duplicates are removed.
        List<User> userList = new ArrayList<>();
        //验证push里面是否有t字段
        addJvsUser(userList, remindPush.t);
        //验证push里面是否有d字段
        addJvsUser(userList, remindPush.d);

        // Fetched users are cached before showNotification formats the strings. A failed fetch
        // still shows the notification, with the cache as it stands.
        if (userList.size() > 0) {
            WeaverIMClient.getUserInfoProvider().getUserInfo(userList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<UserInfo>>() {
                        @Override
                        public void accept(List<UserInfo> userInfoList) throws Exception {
                            AppCache.cacheUserDetails(userInfoList);
                            showNotification(remindDataValue, userInfo);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            showNotification(remindDataValue, userInfo);
                        }
                    });
        } else {
            // With no referenced users, the notification is shown right away on the current
            // thread.
            showNotification(remindDataValue, userInfo);
        }
    }

    /**
     * 添加jvs字段对应的用户
     *
     * @param users
     * @param item
     */
    private void addJvsUser(List<User> users, PushItem item) {
        // Appends the single name user first, then each user in the uname list, each as a new User
        // built from its c and u values.
        if (item == null) {
            return;
        }
        if (item.jvs == null) {
            return;
        }
        JvsUser jvsUser = item.jvs.getNameData();
        List<JvsUser> jvsUserList = item.jvs.getUnameData();
        if (jvsUser != null) {
            users.add(new User(jvsUser.getC(), jvsUser.getU()));
        }
        if (jvsUserList != null && jvsUserList.size() > 0) {
            for (JvsUser jvsUser2 : jvsUserList) {
                users.add(new User(jvsUser2.getC(), jvsUser2.getU()));
            }
        }
    }

    /**
     * 显示强提醒内容
     *
     * @param remindDataValue
     */
    private void showNotification(RemindDataValue remindDataValue, UserInfo userInfo) {
        // push is non-null here because toPush returns before calling this when it is missing.
        RemindPush remindPush = remindDataValue.push;
        Context context = WeaverIMClient.getContext();
        // A missing t or d item formats to an empty string, not null.
        String tStr = getFormatJvsStr(remindPush.t);
        String dStr = getFormatJvsStr(remindPush.d);
        Intent intent = null;
        // Built with a null chat target and type 3, so strong reminds never touch showedChatTarget
        // or the same-target rule.
        MessageNotificationContent messageNotificationContent = new MessageNotificationContent(null);
        messageNotificationContent.setTitle(tStr);
        messageNotificationContent.setType(3);
        messageNotificationContent.setContent(NotificationContentUtils.getFormatWords(dStr));
        // Avatar order: the avatar's string form as the icon, else a bitmap generated from name
        // and color. With user info but no avatar info, neither is set. With no user info, the
        // default avatar drawable is decoded.
        if (userInfo != null) {
            AvatarInfo avatarInfo = userInfo.getAvatarInfo();
            if (avatarInfo != null) {
                if (avatarInfo.avatar != null) {
                    messageNotificationContent.setIcon(avatarInfo.avatar.toString());
                } else {
                    Bitmap bitmap = WeaverIM.getPersonalAvatarGenerator().generate(avatarInfo.name, avatarInfo.color);
                    messageNotificationContent.setBitmap(bitmap);
                }
            }
        } else {
            messageNotificationContent.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.et_ic_default_avatar));
        }
        if (service != null) {
            intent = service.getEmptyActivityIntent(context);
            Bundle bundle = new Bundle();
            // EMPTY_TYPE 999 carries no chat target, unlike the chat and system intents.
            bundle.putInt("EMPTY_TYPE", 999);
            intent.putExtras(bundle);
        }
        int notificationId = new Random().nextInt(Integer.MAX_VALUE) + 1;
        PendingIntent pendingIntent = Utils.getPendingIntent(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        messageNotificationContent.setPendingIntent(pendingIntent);
        // Shown directly through MessageNotificationManager, with no 2000 ms delay and no
        // ConvenientReplyManager step.
        MessageNotificationManager.showNotification(context, messageNotificationContent);
    }

    /**
     * @param item 格式化数据拼接对应的国际化文案
     * @return
     */
    private String getFormatJvsStr(PushItem item) {
        // Starts as an empty string so a null item yields "". Otherwise IMUtils.formatJvsKvsStr
        // combines the item's id18n, jvs, kvs and v.
        String formatStr = "";
        if (item != null) {
            formatStr = IMUtils.formatJvsKvsStr(item.id18n, item.jvs, item.kvs, item.v);
        }
        return formatStr;
    }

    /**
     * Holder for lazy creation: sInstance is built only when getInstance first touches this class.
     */
    private static class SingletonHolder {
        private static final MessageNotificationListenerImpl sInstance = new MessageNotificationListenerImpl();
    }
}
