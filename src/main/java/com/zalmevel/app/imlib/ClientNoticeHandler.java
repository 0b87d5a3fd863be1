/*
 * Receives the engine's notices as an AIDL stub, so calls from another process arrive on binder
 * threads. Each forwarding method first builds what the handlers need on that thread, such as a
 * UIMessage from MessageMapper or a ChatTarget. It then wraps the handler call in an Event and
 * passes it to post, which runs it on the main thread for each NoticeHandler in the list at that
 * moment. Login and connection notices also set ConnectionManager's status directly, before any
 * handler call is posted.
 */
package com.zalmevel.app.imlib;

import com.zalmevel.app.imlib.callback.result.CommMsgData;
import com.zalmevel.app.imlib.callback.result.DelSysMsgResult;
import com.zalmevel.app.imlib.callback.result.GetDingMsgResult;
import com.zalmevel.app.imlib.callback.result.NoticeMsgData;
import com.zalmevel.app.imlib.callback.result.NotifyASyncHomeSessionResult;
import com.zalmevel.app.imlib.callback.result.NotifyAsyncGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.NotifyBatDelMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifyEditMsgRequestResult;
import com.zalmevel.app.imlib.callback.result.NotifyEntityMainGroupChangeResult;
import com.zalmevel.app.imlib.callback.result.NotifyModGroupRelInfoResult;
import com.zalmevel.app.imlib.callback.result.NotifyMsgRelGroupResult;
import com.zalmevel.app.imlib.callback.result.NotifySendAttentionResult;
import com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifySetGroupTopMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifySetUserSelfGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.NotifySyncMsgsToGroupsResult;
import com.zalmevel.app.imlib.callback.result.NotifyWithdrawHistoryResult;
import com.zalmevel.app.imlib.callback.result.RepeatMsgResult;
import com.zalmevel.app.imlib.callback.result.SessionReminderResult;
import com.zalmevel.app.imlib.callback.result.SetGroupAdminResult;
import com.zalmevel.app.imlib.callback.result.SysGroupMarkUnreadByMsgIdResult;
import com.zalmevel.app.imlib.callback.result.SysGroupReadCount;
import com.zalmevel.app.imlib.callback.result.SysMsgDealStatusResult;
import com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByGroupAndTypeResult;
import com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByMsgIdsResult;
import com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByTaskIdResult;
import com.zalmevel.app.imlib.callback.result.UpdateIdentityNoticeResult;
import com.zalmevel.app.imlib.model.CancelWithdrawData;
import com.zalmevel.app.imlib.model.DisturbSession;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.OtherDeviceLoginData;
import com.zalmevel.app.imlib.model.OtherTeamSession;
import com.zalmevel.app.imlib.model.RemindCfg;
import com.zalmevel.app.imlib.model.SetMsgEmojiReplyNotifyData;
import com.zalmevel.app.imlib.model.Status;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.utils.MainHandler;

import java.util.List;

/**
 * The client process's receiver of the engine's notices: connection events go to
 * ConnectionManager, everything a NoticeHandler listens for is turned into UI objects and handed
 * to every registered NoticeHandler on the main thread. Notices no NoticeHandler takes are
 * dropped here.
 */
class ClientNoticeHandler extends INoticeHandler.Stub {
    /**
     * One handler call, which post replays for each handler in the list.
     */
    private interface Event {
        void on(NoticeHandler handler);
    }

    private final WeaverIMClient client;
    /**
     * A single mapper is reused for every received message, on the binder thread that delivers it.
     */
    private final MessageMapper mapper = new MessageMapper();

    ClientNoticeHandler(WeaverIMClient client) {
        this.client = client;
    }

    /**
     * The handler list is read inside the runnable, so the handlers registered when it runs on the
     * main thread are the ones called, and all of them get this event in that one run.
     */
    private void post(final Event event) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (NoticeHandler handler : WeaverIMClient.getNoticeHandlerList()) {
                    event.on(handler);
                }
            }
        });
    }

    @Override
    public void onStatusChanged(Status status) {
        // A null status still reaches the handlers, as a null user and a UiDeviceInfo with nothing
        // set.
        final User user = status == null ? null : status.user;
        final UiDeviceInfo info = new UiDeviceInfo();
        if (status != null) {
            info.setDeviceType(status.dev);
            info.setLoginStatus(status.status);
        }
        post(h -> h.onStatusChanged(user, info));
    }

    @Override
    public void onSingleMsgReceived(User from, Message message) {
        // Mapping is done here, before the post, so the main thread only hands the result over.
        final UIMessage ui = mapper.transformMessage(message, false);
        // A message whose sender equals the login user is filed under its receiver (to_cid,
        // to_uid); any other message is filed under its sender.
        final ChatTarget target = from.equals(client.getLoginUser())
                ? ChatTarget.getSingleMsgTarget(message.getTo_cid(), message.getTo_uid())
                : ChatTarget.getSingleMsgTarget(from.getCid(), from.getUid());
        post(h -> h.onMessageReceived(ui, target));
    }

    @Override
    public void onGroupMsgReceived(Group from, Message message) {
        final UIMessage ui = mapper.transformMessage(message, false);
        // A group chat is keyed by the group's type and id.
        final ChatTarget target = ChatTarget.getGroupMsgTarget(from.getType(), from.getGroup_id());
        post(h -> h.onMessageReceived(ui, target));
    }

    @Override
    public void onSystemMsgReceived(Message msg) {
        final UIMessage ui = mapper.transformMessage(msg, false);
        // System messages are keyed by their group id alone.
        final ChatTarget target = ChatTarget.getSystemTarget(msg.getGroup_id());
        post(h -> h.onMessageReceived(ui, target));
    }

    @Override
    public void onSystemMsgModified(Message msg) {
    }

    @Override
    public void onGroupMsgReadStatusChanged(long chatId, int type, User user, List<String> ids) {
        // Group read receipts go to the handlers with the chat's target, the user who read and the
        // message ids.
        final ChatTarget target = ChatTarget.getGroupMsgTarget(type, chatId);
        post(h -> h.onMessageReadStatusChanged(target, user, ids));
    }

    @Override
    public void onSingleChatMarkRead(int chatId, User user, boolean chatReadV2) {
    }

    @Override
    public void onSingleChatSetUnread(int chatId, User user, int count) {
    }

    @Override
    public void NotifyDeleteSession(IMSession session) {
    }

    @Override
    public void onSingleChatMarkReadByMsgId(User user, List<String> msgIds, String taskId) {
        // The target is the single chat with this user's cid and uid, and the same user and ids
        // are passed on.
        final ChatTarget target = ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid());
        post(h -> h.onMessageReadStatusChanged(target, user, msgIds));
    }

    @Override
    public void onGroupDestroyed(long sysTime, long groupId, User who) {
        // The arguments are reordered for the handler: the group id comes first, then the system
        // time.
        post(h -> h.onGroupDestroyed(groupId, sysTime, who));
    }

    @Override
    public void onGroupOnOff(long groupId, int on, int sysTime) {
        post(h -> h.onGroupOnOff(groupId, on, sysTime));
    }

    @Override
    public void onSetGroupMaxNum(long groupId, long lv) {
        post(h -> h.onSetGroupMaxNum(groupId, lv));
    }

    @Override
    public void onGroupInfoChanged(Group group, int updateAt) {
        // The raw Group is turned into a GroupInfo before the post.
        final GroupInfo info = GroupInfo.fromGroup(group);
        post(h -> h.onGroupInfoChanged(info, updateAt));
    }

    @Override
    public void onSetGroupAdminNotify(SetGroupAdminResult rsp) {
        post(h -> h.onSetGroupAdmin(rsp));
    }

    @Override
    public void onGroupNameChanged(long updateAt, int channelId, String name) {
    }

    @Override
    public void onGroupAvatarChanged(long groupId, String avatar) {
        // This notice carries only the group id and the avatar, and 0 is passed as the middle
        // argument.
        post(h -> h.onGroupAvatarChanged(groupId, 0, avatar));
    }

    @Override
    public void onPeopleInvited(Group group, User inviter, List<User> newJoinUsersList) {
        // The group and the users are passed on as received, without mapping.
        post(h -> h.onPeopleInvited(group, inviter, newJoinUsersList));
    }

    @Override
    public void onGroupApplyReply(long groupId, User user, User inviteUser, long sysTime) {
    }

    @Override
    public void onPeopleExitGroup(Group group, User user) {
        post(h -> h.onPeopleExitGroup(group, user));
    }

    @Override
    public void onPeopleBeKickGroup(Group group, User user, List<User> kickUsers) {
        post(h -> h.onPeopleBeKickGroup(group, user, kickUsers));
    }

    @Override
    public void onGroupMsgReadChanged(Group group, boolean read, int version) {
    }

    @Override
    public void onGroupChatUnreadCount(Group group, int cnt) {
    }

    @Override
    public void onGroupMsgBlocked(Group group, Message aliasMsgId) {
    }

    @Override
    public void onCancelGroupMsgWithDraw(CancelWithdrawData detail) {
    }

    @Override
    public void onGroupLabelAdd(long teamId, List<String> labels) {
    }

    @Override
    public void NotifyModGroupRelInfo(NotifyModGroupRelInfoResult result) {
        // The result object is passed on unchanged.
        post(h -> h.NotifyModGroupRelInfo(result));
    }

    @Override
    public void onGroupLabelDelete(long teamId, List<String> labels) {
    }

    @Override
    public void onGroupMsgPrivilegeChanged(long groupId, List<User> users, int privilege) {
    }

    @Override
    public void onSysMsgMarkReadStatusByMsgIds(SysMsgMarkReadByMsgIdsResult result) {
    }

    @Override
    public void onSysMsgMarkReadByTargetId(SysMsgMarkReadByTaskIdResult result) {
    }

    @Override
    public void onSysMsgMarkReadByGroupAndType(SysMsgMarkReadByGroupAndTypeResult result) {
    }

    @Override
    public void onSysMsgMarkReadByGroup(SysGroupReadCount result) {
    }

    @Override
    public void onSysChatUnreadCount(long groupId, int unreadCnt) {
    }

    @Override
    public void onSysMsgAllMarkRead() {
    }

    @Override
    public void onSysMsgMarkUnreadByMsgId(SysGroupMarkUnreadByMsgIdResult groupMarkUnreadByMsgIdResult) {
    }

    @Override
    public void onSingleChatSessionTop(int chatId, User user, int v) {
        final ChatTarget target = ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid());
        // Top status of a single chat, keyed by the user's cid and uid; v is passed on as the
        // status value.
        post(h -> h.onSessionTopStatusChanged(target, v));
    }

    @Override
    public void onOtherTeamSessionTop(int sessionId) {
    }

    @Override
    public void onGroupChatSessionTop(Group group, int sessionId) {
        // Like received group messages, the session is keyed by the group's type and id.
        final ChatTarget target = ChatTarget.getGroupMsgTarget(group.getType(), group.getGroup_id());
        post(h -> h.onSessionTopStatusChanged(target, sessionId));
    }

    @Override
    public void onSysMsgSessionTop(long groupId, int sessionId) {
    }

    @Override
    public void onHomeOtherTeamSessionReceived(IMSession session) {
    }

    @Override
    public void onOtherTeamSessionChanged(OtherTeamSession session) {
    }

    @Override
    public void onRemindCfgChange(int chatSessionId, DisturbSession session) {
    }

    @Override
    public void onSysMsgRemindCfgChange(Group group, long syncAt, RemindCfg remindCfg) {
    }

    @Override
    public void onUserTransportReceived(User user, String content) {
        // Transport content from a user is passed on as a raw string.
        post(h -> h.onUserTransportReceived(user, content));
    }

    @Override
    public void onGroupTransportReceived(User user, long groupId, String content) {
        // Group transport content is passed on as a raw string, together with the group id and the
        // sending user.
        post(h -> h.onGroupTransportReceived(user, groupId, content));
    }

    @Override
    public void onUserRemoveFriend(User user, User friend) {
    }

    @Override
    public void onCommonMsgReceived(CommMsgData data) {
        // Common messages are passed on without mapping.
        post(h -> h.onCommonMsgReceived(data));
    }

    @Override
    public void onNoticeMsgReceived(NoticeMsgData data) {
    }

    @Override
    public void onUserInfoUpdate(long userId, User userInfo) {
    }

    @Override
    public void onSetAppPush(int state) {
        // The push setting arrives as an int state and is passed on as is.
        post(h -> h.onAppPushConfigChanged(state));
    }

    @Override
    public void onDisconnected(int reason) {
        // Only the connection status changes here; no NoticeHandler call is posted.
        ConnectionManager.setConnectionStatus(ConnectionStatus.DISCONNECTED);
    }

    @Override
    public void onProcessAutoLogin() {
        // An auto login in progress sets the connection status to connecting, and no handler call
        // is posted.
        ConnectionManager.setConnectionStatus(ConnectionStatus.CONNECTING);
    }

    @Override
    public void onAutoLoginSuccess() {
        // A successful auto login sets the connection status to connected, and no handler call is
        // posted.
        ConnectionManager.setConnectionStatus(ConnectionStatus.CONNECTED);
    }

    @Override
    public void onAutoLoginFailed(int reason) {
        // The status is set at once on this thread, while the handlers are told about the failure
        // later on the main thread.
        ConnectionManager.setConnectionStatus(ConnectionStatus.DISCONNECTED);
        post(h -> h.onAutoLoginFailed(reason));
    }

    @Override
    public void onLogout(OtherDeviceLoginData data) {
        ConnectionManager.setConnectionStatus(ConnectionStatus.DISCONNECTED);
        // The other-device data is converted into OtherDeviceLoginInfo before it is handed over.
        final OtherDeviceLoginInfo info = OtherDeviceLoginInfo.from(data);
        post(h -> h.onLogout(info));
    }

    @Override
    public void getDingMsgRemind(GetDingMsgResult result) {
        // The ding reminder result goes to the handlers' getDingMsgResult unchanged.
        post(h -> h.getDingMsgResult(result));
    }

    @Override
    public void onNotifyMsgRelGroup(NotifyMsgRelGroupResult result) {
    }

    @Override
    public void onNotifyGroupStatusReply(long groupId, User me) {
    }

    @Override
    public void onMarkAllMsgRead() {
        // Carries no data; the handlers only receive the call.
        post(h -> h.onMarkAllMsgRead());
    }

    @Override
    public void onNotifyBatDelMsg(NotifyBatDelMsgResult result) {
    }

    @Override
    public void onNotifyEditMyReminder(SessionReminderResult result) {
    }

    @Override
    public void onNotifySetGroupTopMsg(NotifySetGroupTopMsgResult result) {
    }

    @Override
    public void onSysMsgDealStatus(SysMsgDealStatusResult result) {
    }

    @Override
    public void onDelSysMsgNotice(DelSysMsgResult result) {
    }

    @Override
    public void onNotifySetUserSelfGroupInfo(NotifySetUserSelfGroupInfoResult result) {
        // The result is passed on unchanged.
        post(h -> h.onNotifySetUserSelfGroupInfo(result));
    }

    @Override
    public void onNotifyEntityMainGroupChange(NotifyEntityMainGroupChangeResult result) {
    }

    @Override
    public void onNotifySendAttention(NotifySendAttentionResult result) {
    }

    @Override
    public void onUpdateIdentityNotice(UpdateIdentityNoticeResult result) {
    }

    @Override
    public void onNotifySetMsgEmojiReply(SetMsgEmojiReplyNotifyData data) {
    }

    @Override
    public void onNotifyCreateRepeatMsg(RepeatMsgResult result) {
    }

    @Override
    public void onNotifySetRepeatMsg(RepeatMsgResult result) {
    }

    @Override
    public void onNotifySendStrongRemindMsg(NotifySendStrongRemindMsgResult result) {
        // The strong-remind result is passed on unchanged.
        post(h -> h.onNotifySendStrongRemindMsg(result));
    }

    @Override
    public void onNotifyWithdrawHistory(NotifyWithdrawHistoryResult result) {
    }

    @Override
    public void onNotifyEditMsgRequest(NotifyEditMsgRequestResult result) {
    }

    @Override
    public void onSyncMsgToGroupsNotice(NotifySyncMsgsToGroupsResult result) {
    }

    @Override
    public void NotifyAsyncHomeSession(NotifyASyncHomeSessionResult result) {
    }

    @Override
    public void NotifyAsyncGroupInfo(NotifyAsyncGroupInfoResult result) {
    }
}
