/*
 * Carries notification callbacks between processes over Android Binder. A sender holds a Proxy,
 * which writes each call's arguments into a Parcel behind an interface token and sends it under a
 * numbered transaction code. On the receiving side Stub.onTransact checks the token and rebuilds
 * the arguments. It then calls the matching method of a Stub subclass and writes the Parcelable
 * and list arguments back into the reply, which the Proxy copies into the caller's objects.
 * Stub.asInterface picks a direct local call or a Proxy, and a process-wide default, set once,
 * takes calls the receiver does not handle.
 */
package com.zalmevel.app.imlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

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

import java.util.List;

/**
 * No method returns a value. Results travel back only through Parcelable and list arguments, which
 * a Proxy refreshes from the reply after the call; primitives and strings are send-only. Each
 * method's position in this list fixes its transaction code in Stub, counting from 1, and every
 * method declares RemoteException because a Proxy implementation sends it through a binder.
 */
public interface INoticeHandler extends IInterface {


    /**
     * Transaction code 1. The Status is in-out. A handler in another process gets a rebuilt copy,
     * and whatever state that copy holds when the handler returns is parceled back and read into
     * the sender's own Status object. A null Status stays null both ways.
     */
    void onStatusChanged(com.zalmevel.app.imlib.model.Status status) throws RemoteException;

    /**
     * Code 2. Both the User and the Message go out and come back in that order. Either may be
     * null; the wire marks that with a lone 0 flag instead of object data, and a null argument
     * stays null after the call.
     */
    void onSingleMsgReceived(User from, com.zalmevel.app.imlib.model.Message message) throws RemoteException;

    /**
     * Code 3. Same two-object, in-out layout as code 2, but with a Group first. The Group is
     * rebuilt through Group.CREATOR on the far side, so its writeToParcel and CREATOR must agree
     * field for field.
     */
    void onGroupMsgReceived(com.zalmevel.app.imlib.model.Group from, com.zalmevel.app.imlib.model.Message message) throws RemoteException;

    /**
     * Code 4. One nullable Message, sent and returned. Any field the handler changes on the
     * Message it receives becomes visible in the sender's instance once the call completes.
     */
    void onSystemMsgReceived(com.zalmevel.app.imlib.model.Message msg) throws RemoteException;

    /**
     * Code 5. Wire-identical to code 4. Only the transaction number tells a receiver which of the
     * two handlers to run.
     */
    void onSystemMsgModified(com.zalmevel.app.imlib.model.Message msg) throws RemoteException;

    /**
     * Code 6. Wire order is long, int, flagged User, then the string list. The User and the list
     * come back after the call; the two numbers are send-only, so changing them inside a handler
     * has no effect on the caller.
     */
    void onGroupMsgReadStatusChanged(long chatId, int type, User user, java.util.List<java.lang.String> ids) throws RemoteException;

    /**
     * Code 7. The boolean is sent as an int, 1 for true and 0 for false. Only the User is
     * returned, so chatId and the flag are one-way values.
     */
    void onSingleChatMarkRead(int chatId, User user, boolean chatReadV2) throws RemoteException;

    /**
     * Code 8. Encoded as int, flagged User, int. The count is one-way, and only the User object is
     * copied back to the caller after the handler runs.
     */
    void onSingleChatSetUnread(int chatId, User user, int count) throws RemoteException;

    /**
     * Code 9. One nullable IMSession, in-out. The name starts with a capital letter, unlike most
     * methods here; an implementation has to use that exact spelling, because Java method names
     * are case-sensitive and a differently cased method would not override it.
     */
    void NotifyDeleteSession(com.zalmevel.app.imlib.model.IMSession session) throws RemoteException;

    /**
     * Code 10. Sends a flagged User, a string list and a string. The User and the list are written
     * back after the call, while the taskId string is send-only.
     */
    void onSingleChatMarkReadByMsgId(User user, java.util.List<java.lang.String> msgIds, java.lang.String taskId) throws RemoteException;

    /**
     * Code 11. Two longs, in declaration order, precede the flagged User. Both longs share the
     * same 8-byte encoding, so the receiver tells them apart only by position.
     */
    void onGroupDestroyed(long sysTime, long groupId, User who) throws RemoteException;

    /**
     * Code 12. Only primitives: a long and two ints. The reply carries nothing but the exception
     * status, so nothing held by the caller changes after the call.
     */
    void onGroupOnOff(long groupId, int on, int sysTime) throws RemoteException;

    /**
     * Code 13. Two longs and no objects. The reply only reports whether the handler threw.
     */
    void onSetGroupMaxNum(long groupId, long lv) throws RemoteException;

    /**
     * Code 14. A flagged Group followed by an int. The Group comes back in the reply; the int does
     * not.
     */
    void onGroupInfoChanged(com.zalmevel.app.imlib.model.Group group, int updateAt) throws RemoteException;

    /**
     * Code 15. The single SetGroupAdminResult is parceled out and read back into the same
     * instance. Any fields the handler sets on its copy end up in the sender's object.
     */
    void onSetGroupAdminNotify(com.zalmevel.app.imlib.callback.result.SetGroupAdminResult rsp) throws RemoteException;

    /**
     * Code 16. Carries a long, an int and a string, with no Parcelable, so nothing is copied back.
     * A null name travels as a null string and arrives as null.
     */
    void onGroupNameChanged(long updateAt, int channelId, java.lang.String name) throws RemoteException;

    /**
     * Code 17. A long and a string, both send-only. The reply only signals success or the
     * handler's exception.
     */
    void onGroupAvatarChanged(long groupId, java.lang.String avatar) throws RemoteException;

    /**
     * Code 18. The Group and the inviter User are flagged objects, and the User list is a typed
     * list. All three are returned, and the caller's list contents are replaced by the reply's
     * version.
     */
    void onPeopleInvited(com.zalmevel.app.imlib.model.Group group, User inviter, java.util.List<User> newJoinUsersList) throws RemoteException;

    /**
     * Code 19. Layout is long, flagged User, flagged User, long. Both Users come back in order, so
     * the first reply flag belongs to the user argument and the second to inviteUser.
     */
    void onGroupApplyReply(long groupId, User user, User inviteUser, long sysTime) throws RemoteException;

    /**
     * Code 20. A Group then a User, both nullable and both in-out, returned in the order they were
     * sent.
     */
    void onPeopleExitGroup(com.zalmevel.app.imlib.model.Group group, User user) throws RemoteException;

    /**
     * Code 21. A Group, a single User and a typed User list, all returned. The Proxy names the
     * last two parameters whoCall and who; only their position decides which slot each value
     * fills.
     */
    void onPeopleBeKickGroup(com.zalmevel.app.imlib.model.Group group, User user, java.util.List<User> kickUsers) throws RemoteException;

    /**
     * Code 22. A Group, a boolean sent as an int, and an int version. Only the Group returns.
     */
    void onGroupMsgReadChanged(com.zalmevel.app.imlib.model.Group group, boolean read, int version) throws RemoteException;

    /**
     * Code 23. A flagged Group and an int count. The count is one-way and the Group is copied
     * back.
     */
    void onGroupChatUnreadCount(com.zalmevel.app.imlib.model.Group group, int cnt) throws RemoteException;

    /**
     * Code 24. The second argument is a full Message object, flagged and parceled after the Group.
     * Both come back in the reply.
     */
    void onGroupMsgBlocked(com.zalmevel.app.imlib.model.Group group, com.zalmevel.app.imlib.model.Message aliasMsgId) throws RemoteException;

    /**
     * Code 25. One nullable CancelWithdrawData, in-out. Its readFromParcel is what overwrites the
     * sender's copy with the handler's version.
     */
    void onCancelGroupMsgWithDraw(com.zalmevel.app.imlib.model.CancelWithdrawData detail) throws RemoteException;

    /**
     * Code 26. A long and a string list. The list is written back, so across processes a handler
     * that edits the labels it received also changes the sender's list.
     */
    void onGroupLabelAdd(long teamId, java.util.List<java.lang.String> labels) throws RemoteException;

    /**
     * Code 27. Capitalised like code 9. Carries one in-out NotifyModGroupRelInfoResult.
     */
    void NotifyModGroupRelInfo(com.zalmevel.app.imlib.callback.result.NotifyModGroupRelInfoResult result) throws RemoteException;

    /**
     * Code 28. Same wire shape as code 26: a long and a returned string list. The code number
     * alone separates the two handlers.
     */
    void onGroupLabelDelete(long teamId, java.util.List<java.lang.String> labels) throws RemoteException;

    /**
     * Code 29. Sends a long, a typed User list and an int. The list is returned after the call;
     * the privilege int is not.
     */
    void onGroupMsgPrivilegeChanged(long groupId, java.util.List<User> users, int privilege) throws RemoteException;

    /**
     * Code 30. One in-out SysMsgMarkReadByMsgIdsResult, rebuilt on the far side through that
     * type's CREATOR.
     */
    void onSysMsgMarkReadStatusByMsgIds(com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByMsgIdsResult result) throws RemoteException;

    /**
     * Code 31. One in-out SysMsgMarkReadByTaskIdResult. The wire identifies the call only by the
     * code, not by the method or type name.
     */
    void onSysMsgMarkReadByTargetId(com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByTaskIdResult result) throws RemoteException;

    /**
     * Code 32. One in-out SysMsgMarkReadByGroupAndTypeResult.
     */
    void onSysMsgMarkReadByGroupAndType(com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByGroupAndTypeResult result) throws RemoteException;

    /**
     * Code 33. Takes a SysGroupReadCount, parceled out and back like the result objects around it.
     */
    void onSysMsgMarkReadByGroup(com.zalmevel.app.imlib.callback.result.SysGroupReadCount result) throws RemoteException;

    /**
     * Code 34. A long and an int, both send-only.
     */
    void onSysChatUnreadCount(long groupId, int unreadCnt) throws RemoteException;

    /**
     * Code 35. No arguments. The data Parcel holds only the interface token, and the reply only
     * the exception status.
     */
    void onSysMsgAllMarkRead() throws RemoteException;

    /**
     * Code 36. One in-out SysGroupMarkUnreadByMsgIdResult.
     */
    void onSysMsgMarkUnreadByMsgId(com.zalmevel.app.imlib.callback.result.SysGroupMarkUnreadByMsgIdResult groupMarkUnreadByMsgIdResult) throws RemoteException;

    /**
     * Code 37. An int, a flagged User, and an int. The User returns; the two ints do not.
     */
    void onSingleChatSessionTop(int chatId, User user, int v) throws RemoteException;

    /**
     * Code 38. A single int. Nothing returns.
     */
    void onOtherTeamSessionTop(int sessionId) throws RemoteException;

    /**
     * Code 39. A flagged Group and an int. The Group is written back.
     */
    void onGroupChatSessionTop(com.zalmevel.app.imlib.model.Group group, int sessionId) throws RemoteException;

    /**
     * Code 40. A long followed by an int, both one-way. The Proxy and Default implementations name
     * these groupId and sessionId; only the long-then-int order matters on the wire.
     */
    void onSysMsgSessionTop(long sessionId, int sessionId2) throws RemoteException;

    /**
     * Code 41. One in-out IMSession, the same type that code 9 carries.
     */
    void onHomeOtherTeamSessionReceived(com.zalmevel.app.imlib.model.IMSession session) throws RemoteException;

    /**
     * Code 42. One in-out OtherTeamSession.
     */
    void onOtherTeamSessionChanged(com.zalmevel.app.imlib.model.OtherTeamSession session) throws RemoteException;

    /**
     * Code 43. An int and then a flagged DisturbSession. Only the DisturbSession is returned.
     */
    void onRemindCfgChange(int chatSessionId, com.zalmevel.app.imlib.model.DisturbSession session) throws RemoteException;

    /**
     * Code 44. A flagged Group, a long, and a flagged RemindCfg. The reply brings back the Group
     * and then the RemindCfg, each behind its own flag; the long is one-way.
     */
    void onSysMsgRemindCfgChange(com.zalmevel.app.imlib.model.Group group, long syncAt, com.zalmevel.app.imlib.model.RemindCfg remindCfg) throws RemoteException;

    /**
     * Code 45. A flagged User and a string. The User returns; the content string does not.
     */
    void onUserTransportReceived(User user, java.lang.String content) throws RemoteException;

    /**
     * Code 46. A User, a long and a string, in that order. Only the User is written back.
     */
    void onGroupTransportReceived(User user, long groupId, java.lang.String content) throws RemoteException;

    /**
     * Code 47. Two Users, both nullable and both returned in order.
     */
    void onUserRemoveFriend(User user, User friend) throws RemoteException;

    /**
     * Code 48. One in-out CommMsgData from the result package.
     */
    void onCommonMsgReceived(com.zalmevel.app.imlib.callback.result.CommMsgData data) throws RemoteException;

    /**
     * Code 49. One in-out NoticeMsgData.
     */
    void onNoticeMsgReceived(com.zalmevel.app.imlib.callback.result.NoticeMsgData data) throws RemoteException;

    /**
     * Code 50. A long then a flagged User. The User is copied back.
     */
    void onUserInfoUpdate(long userId, User userInfo) throws RemoteException;

    /**
     * Code 51. A single int, send-only.
     */
    void onSetAppPush(int state) throws RemoteException;

    /**
     * Code 52. A single int reason, send-only.
     */
    void onDisconnected(int reason) throws RemoteException;

    /**
     * Code 53. No arguments; the request is the token alone.
     */
    void onProcessAutoLogin() throws RemoteException;

    /**
     * Code 54. No arguments.
     */
    void onAutoLoginSuccess() throws RemoteException;

    /**
     * Code 55. A single int reason, send-only.
     */
    void onAutoLoginFailed(int reason) throws RemoteException;

    /**
     * Code 56. One in-out OtherDeviceLoginData.
     */
    void onLogout(com.zalmevel.app.imlib.model.OtherDeviceLoginData data) throws RemoteException;

    /**
     * Code 57. Despite the get prefix it returns void like the rest. Whatever a handler sets on
     * the GetDingMsgResult travels back through the in-out copy instead.
     */
    void getDingMsgRemind(com.zalmevel.app.imlib.callback.result.GetDingMsgResult result) throws RemoteException;

    /**
     * Code 58. One in-out NotifyMsgRelGroupResult.
     */
    void onNotifyMsgRelGroup(com.zalmevel.app.imlib.callback.result.NotifyMsgRelGroupResult result) throws RemoteException;

    /**
     * Code 59. A long then a flagged User, which is returned.
     */
    void onNotifyGroupStatusReply(long groupId, User me) throws RemoteException;

    /**
     * Code 60. No arguments.
     */
    void onMarkAllMsgRead() throws RemoteException;

    /**
     * Code 61. One in-out NotifyBatDelMsgResult.
     */
    void onNotifyBatDelMsg(com.zalmevel.app.imlib.callback.result.NotifyBatDelMsgResult result) throws RemoteException;

    /**
     * Code 62. One in-out SessionReminderResult.
     */
    void onNotifyEditMyReminder(com.zalmevel.app.imlib.callback.result.SessionReminderResult result) throws RemoteException;

    /**
     * Code 63. One in-out NotifySetGroupTopMsgResult.
     */
    void onNotifySetGroupTopMsg(com.zalmevel.app.imlib.callback.result.NotifySetGroupTopMsgResult result) throws RemoteException;

    /**
     * Code 64. One in-out SysMsgDealStatusResult.
     */
    void onSysMsgDealStatus(com.zalmevel.app.imlib.callback.result.SysMsgDealStatusResult result) throws RemoteException;

    /**
     * Code 65. One in-out DelSysMsgResult.
     */
    void onDelSysMsgNotice(com.zalmevel.app.imlib.callback.result.DelSysMsgResult result) throws RemoteException;

    /**
     * Code 66. One in-out NotifySetUserSelfGroupInfoResult.
     */
    void onNotifySetUserSelfGroupInfo(com.zalmevel.app.imlib.callback.result.NotifySetUserSelfGroupInfoResult result) throws RemoteException;

    /**
     * Code 67. One in-out NotifyEntityMainGroupChangeResult.
     */
    void onNotifyEntityMainGroupChange(com.zalmevel.app.imlib.callback.result.NotifyEntityMainGroupChangeResult result) throws RemoteException;

    /**
     * Code 68. One in-out NotifySendAttentionResult.
     */
    void onNotifySendAttention(com.zalmevel.app.imlib.callback.result.NotifySendAttentionResult result) throws RemoteException;

    /**
     * Code 69. One in-out UpdateIdentityNoticeResult.
     */
    void onUpdateIdentityNotice(com.zalmevel.app.imlib.callback.result.UpdateIdentityNoticeResult result) throws RemoteException;

    /**
     * Code 70. One in-out SetMsgEmojiReplyNotifyData. Unlike its neighbours, this type comes from
     * the model package rather than callback.result.
     */
    void onNotifySetMsgEmojiReply(com.zalmevel.app.imlib.model.SetMsgEmojiReplyNotifyData data) throws RemoteException;

    /**
     * Code 71. Takes a RepeatMsgResult, the same type as code 72, so a receiver can tell the two
     * apart only by transaction code.
     */
    void onNotifyCreateRepeatMsg(com.zalmevel.app.imlib.callback.result.RepeatMsgResult result) throws RemoteException;

    /**
     * Code 72. Same RepeatMsgResult payload as code 71, in-out.
     */
    void onNotifySetRepeatMsg(com.zalmevel.app.imlib.callback.result.RepeatMsgResult result) throws RemoteException;

    /**
     * Code 73. One in-out NotifySendStrongRemindMsgResult.
     */
    void onNotifySendStrongRemindMsg(com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult result) throws RemoteException;

    /**
     * Code 74. One in-out NotifyWithdrawHistoryResult.
     */
    void onNotifyWithdrawHistory(com.zalmevel.app.imlib.callback.result.NotifyWithdrawHistoryResult result) throws RemoteException;

    /**
     * Code 75. One in-out NotifyEditMsgRequestResult.
     */
    void onNotifyEditMsgRequest(com.zalmevel.app.imlib.callback.result.NotifyEditMsgRequestResult result) throws RemoteException;

    /**
     * Code 76. One in-out NotifySyncMsgsToGroupsResult.
     */
    void onSyncMsgToGroupsNotice(com.zalmevel.app.imlib.callback.result.NotifySyncMsgsToGroupsResult result) throws RemoteException;

    /**
     * Code 77. Capitalised name, one in-out NotifyASyncHomeSessionResult.
     */
    void NotifyAsyncHomeSession(com.zalmevel.app.imlib.callback.result.NotifyASyncHomeSessionResult result) throws RemoteException;

    /**
     * Code 78, the highest code in use. Carries one in-out NotifyAsyncGroupInfoResult.
     */
    void NotifyAsyncGroupInfo(com.zalmevel.app.imlib.callback.result.NotifyAsyncGroupInfoResult result) throws RemoteException;

    /**
     * The receiving end: a Binder that decodes incoming transactions and forwards them to the
     * abstract interface methods a subclass implements. Because it is both a Binder and an
     * INoticeHandler, the same object can be handed to another process or called directly within
     * this one.
     */
    public abstract static class Stub extends Binder implements INoticeHandler {
        /**
         * The interface token. The Proxy writes it first into every request, and enforceInterface
         * checks it on arrival. It is also the key under which the constructor registers this
         * object for local lookups, so both sides must use the identical string.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.INoticeHandler";

        /**
         * Registers this instance as the local implementation for DESCRIPTOR. Without this,
         * asInterface in the same process could not find it and would wrap it in a Proxy,
         * parceling every call even though no process boundary is crossed.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw IBinder into a callable INoticeHandler. Null maps to null. A binder that
         * lives in this process and was registered under DESCRIPTOR is returned as itself, so
         * calls run as plain method calls on the caller's thread with the caller's own objects.
         * Any other binder is wrapped in a new Proxy.
         */
        public static INoticeHandler asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns non-null only for a Binder in this process that called
            // attachInterface with the same descriptor. A reference to a binder in another process
            // yields null here.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test covers an object registered under this descriptor that does not
            // implement this interface; such an object falls through to the Proxy path.
            if (((iin != null) && (iin instanceof INoticeHandler))) {
                return ((INoticeHandler) iin);
            }
            // A fresh Proxy is built on each call, so two lookups of the same binder return
            // distinct wrappers that share one remote.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so asBinder on a Stub yields the object other
            // processes reach through transactions.
            return this;
        }

        /**
         * Entry point the Binder framework calls for each incoming transaction; calls from another
         * process arrive on a binder thread. For each known code it checks the interface token,
         * rebuilds the arguments in the exact order the Proxy wrote them, and calls the matching
         * method. It then writes the no-exception marker followed by every in-out argument.
         * Returning true tells the sender the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Locals declared once for the whole switch and shared by the cases that decode the
            // same type. Each invocation runs only one case, and that case sets a variable before
            // reading it.
            com.zalmevel.app.imlib.model.Status _arg0;
            User _arg1;
            User _arg2;
            com.zalmevel.app.imlib.model.Message _arg3;
            com.zalmevel.app.imlib.model.Group _arg01;
            com.zalmevel.app.imlib.model.IMSession _arg02;
            String _arg03;
            com.zalmevel.app.imlib.model.CancelWithdrawData _arg04;
            com.zalmevel.app.imlib.model.DisturbSession _arg11;
            com.zalmevel.app.imlib.callback.result.SetGroupAdminResult _arg05;
            com.zalmevel.app.imlib.model.Group _arg07;
            com.zalmevel.app.imlib.model.OtherTeamSession _arg12;
            User msgCancelWithDraw;
            com.zalmevel.app.imlib.callback.result.NotifyWithdrawHistoryResult lookupPlugSeek;
            // Cases follow transaction codes 1 to 78 in order. A code that matches none skips the
            // switch and reaches the superclass call at the end.
            switch (code) {
                // Standard descriptor query. It replies with DESCRIPTOR without checking any
                // token, so a client can learn which interface this binder speaks before calling
                // it.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStatusChanged: {
                    // Reads and checks the token the Proxy wrote first. A mismatch throws
                    // SecurityException before any argument is decoded, so a request meant for
                    // another interface never reaches the handler.
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    // Presence flag. The Proxy writes 1 before an object and 0 for null, so
                    // nonzero here means Status fields follow and must be consumed through
                    // Status.CREATOR before anything else is read.
                    if ((0 != data.readInt())) {
                        _arg0 = com.zalmevel.app.imlib.model.Status.CREATOR.createFromParcel(data);
                    }
                    // The handler receives the freshly built copy, or null when the sender passed
                    // null.
                    this.onStatusChanged(((com.zalmevel.app.imlib.model.Status) _arg0));
                    // Must come before any returned data. The Proxy calls readException first and
                    // expects this marker at the head of the reply.
                    reply.writeNoException();
                    // Copy-back of the in-out argument. The Status, possibly modified by the
                    // handler, is written after the marker, again behind a 1 or 0 flag that the
                    // Proxy tests before calling readFromParcel.
                    if (_arg0 != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is
                        // being written as a result; some Parcelables release resources at that
                        // point.
                        _arg0.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Reads a flagged User then a flagged Message. Example: the sender passes a User
                // and a null Message, so the data holds token, 1, User fields, 0. Here _arg1 is
                // built and _arg3 stays null, and the reply becomes marker, 1, User fields, 0.
                case TRANSACTION_onSingleMsgReceived: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg1 = null;
                    if ((0 != data.readInt())) {
                        _arg1 = User.CREATOR.createFromParcel(data);
                    }
                    _arg3 = null;
                    if ((0 != data.readInt())) {
                        // The Message is read only after the whole User has been consumed, because
                        // the two objects sit back to back in the data with no length prefix
                        // between them.
                        _arg3 = com.zalmevel.app.imlib.model.Message.CREATOR.createFromParcel(data);
                    }
                    this.onSingleMsgReceived(_arg1, _arg3);
                    reply.writeNoException();
                    if (_arg1 != null) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    // The Message flag is written after the User's, so the Proxy reads the flags
                    // in the same order it wrote the objects.
                    if (_arg3 != null) {
                        reply.writeInt(1);
                        _arg3.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Group first, then Message, each behind its flag. The reply sends both back in
                // the same order after the marker, with a null one written as a lone 0.
                case TRANSACTION_onGroupMsgReceived: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg01 = null;
                    if ((0 != data.readInt())) {
                        _arg01 = com.zalmevel.app.imlib.model.Group.CREATOR.createFromParcel(data);
                    }
                    _arg3 = null;
                    if ((0 != data.readInt())) {
                        _arg3 = com.zalmevel.app.imlib.model.Message.CREATOR.createFromParcel(data);
                    }
                    this.onGroupMsgReceived(_arg01, _arg3);
                    reply.writeNoException();
                    if (_arg01 != null) {
                        reply.writeInt(1);
                        _arg01.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    if (_arg3 != null) {
                        reply.writeInt(1);
                        _arg3.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // One flagged Message into the shared _arg3 slot, passed to the received-message
                // handler and then written back.
                case TRANSACTION_onSystemMsgReceived: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg3 = null;
                    if ((0 != data.readInt())) {
                        _arg3 = com.zalmevel.app.imlib.model.Message.CREATOR.createFromParcel(data);
                    }
                    this.onSystemMsgReceived(_arg3);
                    reply.writeNoException();
                    if (_arg3 != null) {
                        reply.writeInt(1);
                        _arg3.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Decoding identical to code 4; only the handler it calls differs.
                case TRANSACTION_onSystemMsgModified: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg3 = null;
                    if ((0 != data.readInt())) {
                        _arg3 = com.zalmevel.app.imlib.model.Message.CREATOR.createFromParcel(data);
                    }
                    this.onSystemMsgModified(_arg3);
                    reply.writeNoException();
                    if (_arg3 != null) {
                        reply.writeInt(1);
                        _arg3.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Decodes a long, an int, a flagged User and a string list, in that fixed order.
                // The reply returns the User behind a flag and then the whole list, which the
                // Proxy reads into the sender's list.
                case TRANSACTION_onGroupMsgReadStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg06 = data.readLong();
                    int _arg13 = data.readInt();
                    _arg1 = null;
                    if ((0 != data.readInt())) {
                        _arg1 = User.CREATOR.createFromParcel(data);
                    }
                    // createStringArrayList builds a new list, or returns null if the sender wrote
                    // a null list. The same reference goes to the handler and then back into the
                    // reply.
                    java.util.List<String> _arg23 = data.createStringArrayList();
                    this.onGroupMsgReadStatusChanged(_arg06, _arg13, _arg1, _arg23);
                    reply.writeNoException();
                    if (_arg1 != null) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    // Writes the list as it stands after the handler ran, so elements the handler
                    // added or removed reach the sender.
                    reply.writeStringList(_arg23);
                    return true;
                }
                // Reads an int, a flagged User, then an int that becomes the boolean. Only the
                // User goes into the reply.
                case TRANSACTION_onSingleChatMarkRead: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg08 = data.readInt();
                    _arg1 = null;
                    if ((0 != data.readInt())) {
                        _arg1 = User.CREATOR.createFromParcel(data);
                    }
                    // Any nonzero int counts as true: a sender writing 1 and one writing 5 both
                    // yield true. The Proxy itself only ever writes 1 or 0.
                    boolean _arg22 = (0 != data.readInt());
                    this.onSingleChatMarkRead(_arg08, _arg1, _arg22);
                    reply.writeNoException();
                    if (_arg1 != null) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Reads an int, a flagged User and an int. Replies with the User only.
                case TRANSACTION_onSingleChatSetUnread: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg09 = data.readInt();
                    _arg1 = null;
                    if ((0 != data.readInt())) {
                        _arg1 = User.CREATOR.createFromParcel(data);
                    }
                    int _arg24 = data.readInt();
                    this.onSingleChatSetUnread(_arg09, _arg1, _arg24);
                    reply.writeNoException();
                    if (_arg1 != null) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // One flagged IMSession through the shared _arg02 variable, which code 41 reuses
                // for the same type.
                case TRANSACTION_NotifyDeleteSession: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg02 = null;
                    if ((0 != data.readInt())) {
                        _arg02 = com.zalmevel.app.imlib.model.IMSession.CREATOR.createFromParcel(data);
                    }
                    this.NotifyDeleteSession(_arg02);
                    reply.writeNoException();
                    if (_arg02 != null) {
                        reply.writeInt(1);
                        _arg02.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Reads a flagged User, a string list, then a string into _arg03. Replies with the
                // User and then the list, but not the string.
                case TRANSACTION_onSingleChatMarkReadByMsgId: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg1 = null;
                    if ((0 != data.readInt())) {
                        _arg1 = User.CREATOR.createFromParcel(data);
                    }
                    // The list sits between the User and the taskId string, so the string read
                    // must come after this one.
                    java.util.List<String> _arg14 = data.createStringArrayList();
                    _arg03 = data.readString();
                    this.onSingleChatMarkReadByMsgId(_arg1, _arg14, _arg03);
                    reply.writeNoException();
                    if (_arg1 != null) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    reply.writeStringList(_arg14);
                    return true;
                }
                // Reads two longs, then a flagged User into _arg2. Replies with that User.
                case TRANSACTION_onGroupDestroyed: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg010 = data.readLong();
                    long _arg15 = data.readLong();
                    _arg2 = null;
                    if ((0 != data.readInt())) {
                        _arg2 = User.CREATOR.createFromParcel(data);
                    }
                    this.onGroupDestroyed(_arg010, _arg15, _arg2);
                    reply.writeNoException();
                    if (_arg2 != null) {
                        reply.writeInt(1);
                        _arg2.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Primitive-only: a long then two ints, followed by a reply holding only the
                // marker, so the Proxy reads nothing further.
                case TRANSACTION_onGroupOnOff: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg011 = data.readLong();
                    int _arg16 = data.readInt();
                    int _arg25 = data.readInt();
                    this.onGroupOnOff(_arg011, _arg16, _arg25);
                    reply.writeNoException();
                    return true;
                }
                // Two longs. Nothing is written back beyond the marker.
                case TRANSACTION_onSetGroupMaxNum: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg012 = data.readLong();
                    long _arg17 = data.readLong();
                    this.onSetGroupMaxNum(_arg012, _arg17);
                    reply.writeNoException();
                    return true;
                }
                // A flagged Group then an int. The Group is written back.
                case TRANSACTION_onGroupInfoChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg01 = null;
                    if ((0 != data.readInt())) {
                        _arg01 = com.zalmevel.app.imlib.model.Group.CREATOR.createFromParcel(data);
                    }
                    int _arg18 = data.readInt();
                    this.onGroupInfoChanged(_arg01, _arg18);
                    reply.writeNoException();
                    if (_arg01 != null) {
                        reply.writeInt(1);
                        _arg01.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // One flagged SetGroupAdminResult, handled and returned.
                case TRANSACTION_onSetGroupAdminNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg05 = null;
                    if ((0 != data.readInt())) {
                        _arg05 = com.zalmevel.app.imlib.callback.result.SetGroupAdminResult.CREATOR.createFromParcel(data);
                    }
                    this.onSetGroupAdminNotify(_arg05);
                    reply.writeNoException();
                    if (_arg05 != null) {
                        reply.writeInt(1);
                        _arg05.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Reads a long, an int and a string. The reply is only the marker. The string goes
                // into the shared _arg03, which the other string-carrying cases also use.
                case TRANSACTION_onGroupNameChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg013 = data.readLong();
                    int _arg19 = data.readInt();
                    _arg03 = data.readString();
                    this.onGroupNameChanged(_arg013, _arg19, _arg03);
                    reply.writeNoException();
                    return true;
                }
                // A long then a string, with no copy-back.
                case TRANSACTION_onGroupAvatarChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg014 = data.readLong();
                    _arg03 = data.readString();
                    this.onGroupAvatarChanged(_arg014, _arg03);
                    reply.writeNoException();
                    return true;
                }
                // Reads a Group, an inviter User and a typed User list. Replies with all three in
                // that order, list last.
                case TRANSACTION_onPeopleInvited: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg01 = null;
                    if ((0 != data.readInt())) {
                        _arg01 = com.zalmevel.app.imlib.model.Group.CREATOR.createFromParcel(data);
                    }
                    _arg1 = null;
                    if ((0 != data.readInt())) {
                        _arg1 = User.CREATOR.createFromParcel(data);
                    }
                    // createTypedArrayList builds each element with User.CREATOR, so every element
                    // must have been written by User.writeToParcel on the sending side. A null
                    // list reads as null.
                    java.util.List<User> _arg26 = data.createTypedArrayList(User.CREATOR);
                    this.onPeopleInvited(_arg01, _arg1, _arg26);
                    reply.writeNoException();
                    if (_arg01 != null) {
                        reply.writeInt(1);
                        _arg01.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    if (_arg1 != null) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    // writeTypedList writes each element behind its own presence flag, matching
                    // readTypedList on the Proxy side.
                    reply.writeTypedList(_arg26);
                    return true;
                }
                // Reads a long, two flagged Users into _arg1 and _arg2, then a long. Replies with
                // both Users, the first one first.
                case TRANSACTION_onGroupApplyReply: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg015 = data.readLong();
                    _arg1 = null;
                    if ((0 != data.readInt())) {
                        _arg1 = User.CREATOR.createFromParcel(data);
                    }
                    _arg2 = null;
                    if ((0 != data.readInt())) {
                        _arg2 = User.CREATOR.createFromParcel(data);
                    }
                    long _arg35 = data.readLong();
                    this.onGroupApplyReply(_arg015, _arg1, _arg2, _arg35);
                    reply.writeNoException();
                    if (_arg1 != null) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    if (_arg2 != null) {
                        reply.writeInt(1);
                        _arg2.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged Group then a flagged User. Both are written back in that order.
                case TRANSACTION_onPeopleExitGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg01 = null;
                    if ((0 != data.readInt())) {
                        _arg01 = com.zalmevel.app.imlib.model.Group.CREATOR.createFromParcel(data);
                    }
                    _arg1 = null;
                    if ((0 != data.readInt())) {
                        _arg1 = User.CREATOR.createFromParcel(data);
                    }
                    this.onPeopleExitGroup(_arg01, _arg1);
                    reply.writeNoException();
                    if (_arg01 != null) {
                        reply.writeInt(1);
                        _arg01.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    if (_arg1 != null) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A Group, a User and a typed User list, the same shape as code 18. All three are
                // returned.
                case TRANSACTION_onPeopleBeKickGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg01 = null;
                    if ((0 != data.readInt())) {
                        _arg01 = com.zalmevel.app.imlib.model.Group.CREATOR.createFromParcel(data);
                    }
                    _arg1 = null;
                    if ((0 != data.readInt())) {
                        _arg1 = User.CREATOR.createFromParcel(data);
                    }
                    // The list follows both flagged objects, so it is decoded only after the Group
                    // and the User are fully read.
                    java.util.List<User> _arg27 = data.createTypedArrayList(User.CREATOR);
                    this.onPeopleBeKickGroup(_arg01, _arg1, _arg27);
                    reply.writeNoException();
                    if (_arg01 != null) {
                        reply.writeInt(1);
                        _arg01.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    if (_arg1 != null) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    reply.writeTypedList(_arg27);
                    return true;
                }
                // A flagged Group, a boolean read as a nonzero int, then an int. Only the Group
                // goes back.
                case TRANSACTION_onGroupMsgReadChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg01 = null;
                    if ((0 != data.readInt())) {
                        _arg01 = com.zalmevel.app.imlib.model.Group.CREATOR.createFromParcel(data);
                    }
                    boolean _arg110 = (0 != data.readInt());
                    int _arg28 = data.readInt();
                    this.onGroupMsgReadChanged(_arg01, _arg110, _arg28);
                    reply.writeNoException();
                    if (_arg01 != null) {
                        reply.writeInt(1);
                        _arg01.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged Group then an int count. The Group is returned.
                case TRANSACTION_onGroupChatUnreadCount: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg01 = null;
                    if ((0 != data.readInt())) {
                        _arg01 = com.zalmevel.app.imlib.model.Group.CREATOR.createFromParcel(data);
                    }
                    int _arg111 = data.readInt();
                    this.onGroupChatUnreadCount(_arg01, _arg111);
                    reply.writeNoException();
                    if (_arg01 != null) {
                        reply.writeInt(1);
                        _arg01.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged Group then a flagged Message. Both are returned in that order.
                case TRANSACTION_onGroupMsgBlocked: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg01 = null;
                    if ((0 != data.readInt())) {
                        _arg01 = com.zalmevel.app.imlib.model.Group.CREATOR.createFromParcel(data);
                    }
                    _arg3 = null;
                    if ((0 != data.readInt())) {
                        _arg3 = com.zalmevel.app.imlib.model.Message.CREATOR.createFromParcel(data);
                    }
                    this.onGroupMsgBlocked(_arg01, _arg3);
                    reply.writeNoException();
                    if (_arg01 != null) {
                        reply.writeInt(1);
                        _arg01.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    if (_arg3 != null) {
                        reply.writeInt(1);
                        _arg3.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // One flagged CancelWithdrawData, returned after the call.
                case TRANSACTION_onCancelGroupMsgWithDraw: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg04 = null;
                    if ((0 != data.readInt())) {
                        _arg04 = com.zalmevel.app.imlib.model.CancelWithdrawData.CREATOR.createFromParcel(data);
                    }
                    this.onCancelGroupMsgWithDraw(_arg04);
                    reply.writeNoException();
                    if (_arg04 != null) {
                        reply.writeInt(1);
                        _arg04.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Reads a long and a string list. The reply carries the list back, including any
                // edits the handler made.
                case TRANSACTION_onGroupLabelAdd: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg016 = data.readLong();
                    java.util.List<String> _arg112 = data.createStringArrayList();
                    this.onGroupLabelAdd(_arg016, _arg112);
                    reply.writeNoException();
                    reply.writeStringList(_arg112);
                    return true;
                }
                // One flagged NotifyModGroupRelInfoResult, declared inside the case because no
                // other case shares its type.
                case TRANSACTION_NotifyModGroupRelInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.NotifyModGroupRelInfoResult _arg017 = null;
                    if ((0 != data.readInt())) {
                        _arg017 = com.zalmevel.app.imlib.callback.result.NotifyModGroupRelInfoResult.CREATOR.createFromParcel(data);
                    }
                    this.NotifyModGroupRelInfo(_arg017);
                    reply.writeNoException();
                    if (_arg017 != null) {
                        reply.writeInt(1);
                        _arg017.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Same decoding as code 26: a long and a string list, with the list returned.
                case TRANSACTION_onGroupLabelDelete: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg018 = data.readLong();
                    java.util.List<String> _arg113 = data.createStringArrayList();
                    this.onGroupLabelDelete(_arg018, _arg113);
                    reply.writeNoException();
                    reply.writeStringList(_arg113);
                    return true;
                }
                // Reads a long, a typed User list and an int. Writes back only the list.
                case TRANSACTION_onGroupMsgPrivilegeChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg019 = data.readLong();
                    java.util.List<User> _arg114 = data.createTypedArrayList(User.CREATOR);
                    int _arg29 = data.readInt();
                    this.onGroupMsgPrivilegeChanged(_arg019, _arg114, _arg29);
                    reply.writeNoException();
                    reply.writeTypedList(_arg114);
                    return true;
                }
                // One flagged SysMsgMarkReadByMsgIdsResult, rebuilt, handled and returned.
                case TRANSACTION_onSysMsgMarkReadStatusByMsgIds: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByMsgIdsResult _arg020 = null;
                    if ((0 != data.readInt())) {
                        _arg020 = com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByMsgIdsResult.CREATOR.createFromParcel(data);
                    }
                    this.onSysMsgMarkReadStatusByMsgIds(_arg020);
                    reply.writeNoException();
                    if (_arg020 != null) {
                        reply.writeInt(1);
                        _arg020.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // One flagged SysMsgMarkReadByTaskIdResult. The handler gets null if the sender
                // passed null, and the reply then carries a lone 0.
                case TRANSACTION_onSysMsgMarkReadByTargetId: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByTaskIdResult _arg021 = null;
                    if ((0 != data.readInt())) {
                        _arg021 = com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByTaskIdResult.CREATOR.createFromParcel(data);
                    }
                    this.onSysMsgMarkReadByTargetId(_arg021);
                    reply.writeNoException();
                    if (_arg021 != null) {
                        reply.writeInt(1);
                        _arg021.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // One flagged SysMsgMarkReadByGroupAndTypeResult, returned after the call.
                case TRANSACTION_onSysMsgMarkReadByGroupAndType: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByGroupAndTypeResult _arg022 = null;
                    if ((0 != data.readInt())) {
                        _arg022 = com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByGroupAndTypeResult.CREATOR.createFromParcel(data);
                    }
                    this.onSysMsgMarkReadByGroupAndType(_arg022);
                    reply.writeNoException();
                    if (_arg022 != null) {
                        reply.writeInt(1);
                        _arg022.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // One flagged SysGroupReadCount, returned after the call.
                case TRANSACTION_onSysMsgMarkReadByGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.SysGroupReadCount _arg023 = null;
                    if ((0 != data.readInt())) {
                        _arg023 = com.zalmevel.app.imlib.callback.result.SysGroupReadCount.CREATOR.createFromParcel(data);
                    }
                    this.onSysMsgMarkReadByGroup(_arg023);
                    reply.writeNoException();
                    if (_arg023 != null) {
                        reply.writeInt(1);
                        _arg023.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A long then an int. The reply is the marker alone.
                case TRANSACTION_onSysChatUnreadCount: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg025 = data.readLong();
                    int _arg115 = data.readInt();
                    this.onSysChatUnreadCount(_arg025, _arg115);
                    reply.writeNoException();
                    return true;
                }
                // Nothing to read after the token. The handler runs and the reply holds only the
                // marker.
                case TRANSACTION_onSysMsgAllMarkRead: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onSysMsgAllMarkRead();
                    reply.writeNoException();
                    return true;
                }
                // One flagged SysGroupMarkUnreadByMsgIdResult, returned.
                case TRANSACTION_onSysMsgMarkUnreadByMsgId: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.SysGroupMarkUnreadByMsgIdResult groupMarkUnreadByMsgIdResult = null;
                    if ((0 != data.readInt())) {
                        groupMarkUnreadByMsgIdResult = com.zalmevel.app.imlib.callback.result.SysGroupMarkUnreadByMsgIdResult.CREATOR.createFromParcel(data);
                    }
                    this.onSysMsgMarkUnreadByMsgId(groupMarkUnreadByMsgIdResult);
                    reply.writeNoException();
                    if (groupMarkUnreadByMsgIdResult != null) {
                        reply.writeInt(1);
                        groupMarkUnreadByMsgIdResult.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // An int, a flagged User and an int. The User is returned.
                case TRANSACTION_onSingleChatSessionTop: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg026 = data.readInt();
                    _arg1 = null;
                    if ((0 != data.readInt())) {
                        _arg1 = User.CREATOR.createFromParcel(data);
                    }
                    int _arg210 = data.readInt();
                    this.onSingleChatSessionTop(_arg026, _arg1, _arg210);
                    reply.writeNoException();
                    if (_arg1 != null) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A single int, with a marker-only reply.
                case TRANSACTION_onOtherTeamSessionTop: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg027 = data.readInt();
                    this.onOtherTeamSessionTop(_arg027);
                    reply.writeNoException();
                    return true;
                }
                // A flagged Group into _arg07, then an int. The Group is returned.
                case TRANSACTION_onGroupChatSessionTop: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg07 = null;
                    if ((0 != data.readInt())) {
                        _arg07 = com.zalmevel.app.imlib.model.Group.CREATOR.createFromParcel(data);
                    }
                    int _arg211 = data.readInt();
                    this.onGroupChatSessionTop(_arg07, _arg211);
                    reply.writeNoException();
                    if (_arg07 != null) {
                        reply.writeInt(1);
                        _arg07.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A long then an int, with a marker-only reply.
                case TRANSACTION_onSysMsgSessionTop: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg028 = data.readLong();
                    int _arg116 = data.readInt();
                    this.onSysMsgSessionTop(_arg028, _arg116);
                    reply.writeNoException();
                    return true;
                }
                // A flagged IMSession, returned.
                case TRANSACTION_onHomeOtherTeamSessionReceived: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg02 = null;
                    if ((0 != data.readInt())) {
                        _arg02 = com.zalmevel.app.imlib.model.IMSession.CREATOR.createFromParcel(data);
                    }
                    this.onHomeOtherTeamSessionReceived(_arg02);
                    reply.writeNoException();
                    if (_arg02 != null) {
                        reply.writeInt(1);
                        _arg02.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged OtherTeamSession into _arg12, returned.
                case TRANSACTION_onOtherTeamSessionChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg12 = null;
                    if ((0 != data.readInt())) {
                        _arg12 = com.zalmevel.app.imlib.model.OtherTeamSession.CREATOR.createFromParcel(data);
                    }
                    this.onOtherTeamSessionChanged(_arg12);
                    reply.writeNoException();
                    if (_arg12 != null) {
                        reply.writeInt(1);
                        _arg12.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // An int, then a flagged DisturbSession into _arg11. The DisturbSession is
                // returned.
                case TRANSACTION_onRemindCfgChange: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg029 = data.readInt();
                    _arg11 = null;
                    if ((0 != data.readInt())) {
                        _arg11 = com.zalmevel.app.imlib.model.DisturbSession.CREATOR.createFromParcel(data);
                    }
                    this.onRemindCfgChange(_arg029, _arg11);
                    reply.writeNoException();
                    if (_arg11 != null) {
                        reply.writeInt(1);
                        _arg11.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Reads a flagged Group, a long and a flagged RemindCfg. Replies with the Group
                // then the RemindCfg, each behind its own flag. Example: a Group with a null
                // RemindCfg comes back as marker, 1, Group fields, 0.
                case TRANSACTION_onSysMsgRemindCfgChange: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg07 = null;
                    if ((0 != data.readInt())) {
                        _arg07 = com.zalmevel.app.imlib.model.Group.CREATOR.createFromParcel(data);
                    }
                    long _arg117 = data.readLong();
                    com.zalmevel.app.imlib.model.RemindCfg _arg212 = null;
                    if ((0 != data.readInt())) {
                        _arg212 = com.zalmevel.app.imlib.model.RemindCfg.CREATOR.createFromParcel(data);
                    }
                    this.onSysMsgRemindCfgChange(_arg07, _arg117, _arg212);
                    reply.writeNoException();
                    if (_arg07 != null) {
                        reply.writeInt(1);
                        _arg07.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    if (_arg212 != null) {
                        reply.writeInt(1);
                        _arg212.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged User then a string. Only the User is returned.
                case TRANSACTION_onUserTransportReceived: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg1 = null;
                    if ((0 != data.readInt())) {
                        _arg1 = User.CREATOR.createFromParcel(data);
                    }
                    _arg03 = data.readString();
                    this.onUserTransportReceived(_arg1, _arg03);
                    reply.writeNoException();
                    if (_arg1 != null) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged User, a long and a string. Only the User is returned.
                case TRANSACTION_onGroupTransportReceived: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg1 = null;
                    if ((0 != data.readInt())) {
                        _arg1 = User.CREATOR.createFromParcel(data);
                    }
                    long _arg118 = data.readLong();
                    _arg03 = data.readString();
                    this.onGroupTransportReceived(_arg1, _arg118, _arg03);
                    reply.writeNoException();
                    if (_arg1 != null) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Two flagged Users into _arg1 and _arg2. Both are returned in order.
                case TRANSACTION_onUserRemoveFriend: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg1 = null;
                    if ((0 != data.readInt())) {
                        _arg1 = User.CREATOR.createFromParcel(data);
                    }
                    _arg2 = null;
                    if ((0 != data.readInt())) {
                        _arg2 = User.CREATOR.createFromParcel(data);
                    }
                    this.onUserRemoveFriend(_arg1, _arg2);
                    reply.writeNoException();
                    if (_arg1 != null) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    if (_arg2 != null) {
                        reply.writeInt(1);
                        _arg2.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // One flagged CommMsgData, returned.
                case TRANSACTION_onCommonMsgReceived: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.CommMsgData _arg030 = null;
                    if ((0 != data.readInt())) {
                        _arg030 = com.zalmevel.app.imlib.callback.result.CommMsgData.CREATOR.createFromParcel(data);
                    }
                    this.onCommonMsgReceived(_arg030);
                    reply.writeNoException();
                    if (_arg030 != null) {
                        reply.writeInt(1);
                        _arg030.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // One flagged NoticeMsgData, returned.
                case TRANSACTION_onNoticeMsgReceived: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.NoticeMsgData _arg031 = null;
                    if ((0 != data.readInt())) {
                        _arg031 = com.zalmevel.app.imlib.callback.result.NoticeMsgData.CREATOR.createFromParcel(data);
                    }
                    this.onNoticeMsgReceived(_arg031);
                    reply.writeNoException();
                    if (_arg031 != null) {
                        reply.writeInt(1);
                        _arg031.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A long then a flagged User. The User is returned.
                case TRANSACTION_onUserInfoUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg032 = data.readLong();
                    _arg1 = null;
                    if ((0 != data.readInt())) {
                        _arg1 = User.CREATOR.createFromParcel(data);
                    }
                    this.onUserInfoUpdate(_arg032, _arg1);
                    reply.writeNoException();
                    if (_arg1 != null) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A single int, with a marker-only reply.
                case TRANSACTION_onSetAppPush: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg033 = data.readInt();
                    this.onSetAppPush(_arg033);
                    reply.writeNoException();
                    return true;
                }
                // A single int, with a marker-only reply.
                case TRANSACTION_onDisconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg034 = data.readInt();
                    this.onDisconnected(_arg034);
                    reply.writeNoException();
                    return true;
                }
                // No arguments. The handler runs and the marker is the whole reply.
                case TRANSACTION_onProcessAutoLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onProcessAutoLogin();
                    reply.writeNoException();
                    return true;
                }
                // No arguments, same shape as code 53.
                case TRANSACTION_onAutoLoginSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onAutoLoginSuccess();
                    reply.writeNoException();
                    return true;
                }
                // A single int, with a marker-only reply.
                case TRANSACTION_onAutoLoginFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg036 = data.readInt();
                    this.onAutoLoginFailed(_arg036);
                    reply.writeNoException();
                    return true;
                }
                // A flagged OtherDeviceLoginData, returned.
                case TRANSACTION_onLogout: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.model.OtherDeviceLoginData _arg037 = null;
                    if ((0 != data.readInt())) {
                        _arg037 = com.zalmevel.app.imlib.model.OtherDeviceLoginData.CREATOR.createFromParcel(data);
                    }
                    this.onLogout(_arg037);
                    reply.writeNoException();
                    if (_arg037 != null) {
                        reply.writeInt(1);
                        _arg037.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged GetDingMsgResult, returned. The result variable is scoped to this
                // case's braces, so later cases can declare their own result of another type.
                case TRANSACTION_getDingMsgRemind: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.GetDingMsgResult result = null;
                    if ((0 != data.readInt())) {
                        result = com.zalmevel.app.imlib.callback.result.GetDingMsgResult.CREATOR.createFromParcel(data);
                    }
                    this.getDingMsgRemind(result);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged NotifyMsgRelGroupResult, returned.
                case TRANSACTION_onNotifyMsgRelGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.NotifyMsgRelGroupResult result = null;
                    if ((0 != data.readInt())) {
                        result = com.zalmevel.app.imlib.callback.result.NotifyMsgRelGroupResult.CREATOR.createFromParcel(data);
                    }
                    this.onNotifyMsgRelGroup(result);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A long, then a flagged User held in the msgCancelWithDraw variable. The User is
                // returned.
                case TRANSACTION_onNotifyGroupStatusReply: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg038 = data.readLong();
                    msgCancelWithDraw = null;
                    if ((0 != data.readInt())) {
                        msgCancelWithDraw = User.CREATOR.createFromParcel(data);
                    }
                    this.onNotifyGroupStatusReply(_arg038, msgCancelWithDraw);
                    reply.writeNoException();
                    if (msgCancelWithDraw != null) {
                        reply.writeInt(1);
                        msgCancelWithDraw.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // No arguments, with a marker-only reply.
                case TRANSACTION_onMarkAllMsgRead: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onMarkAllMsgRead();
                    reply.writeNoException();
                    return true;
                }
                // A flagged NotifyBatDelMsgResult, returned.
                case TRANSACTION_onNotifyBatDelMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.NotifyBatDelMsgResult result = null;
                    if ((0 != data.readInt())) {
                        result = com.zalmevel.app.imlib.callback.result.NotifyBatDelMsgResult.CREATOR.createFromParcel(data);
                    }
                    this.onNotifyBatDelMsg(result);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged SessionReminderResult held in lookupPlugSeek1, returned.
                case TRANSACTION_onNotifyEditMyReminder: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.SessionReminderResult lookupPlugSeek1 = null;
                    if ((0 != data.readInt())) {
                        lookupPlugSeek1 = com.zalmevel.app.imlib.callback.result.SessionReminderResult.CREATOR.createFromParcel(data);
                    }
                    this.onNotifyEditMyReminder(lookupPlugSeek1);
                    reply.writeNoException();
                    if (lookupPlugSeek1 != null) {
                        reply.writeInt(1);
                        lookupPlugSeek1.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged NotifySetGroupTopMsgResult, returned.
                case TRANSACTION_onNotifySetGroupTopMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.NotifySetGroupTopMsgResult result = null;
                    if ((0 != data.readInt())) {
                        result = com.zalmevel.app.imlib.callback.result.NotifySetGroupTopMsgResult.CREATOR.createFromParcel(data);
                    }
                    this.onNotifySetGroupTopMsg(result);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged SysMsgDealStatusResult, returned.
                case TRANSACTION_onSysMsgDealStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.SysMsgDealStatusResult result = null;
                    if ((0 != data.readInt())) {
                        result = com.zalmevel.app.imlib.callback.result.SysMsgDealStatusResult.CREATOR.createFromParcel(data);
                    }
                    this.onSysMsgDealStatus(result);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged DelSysMsgResult, returned.
                case TRANSACTION_onDelSysMsgNotice: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.DelSysMsgResult result = null;
                    if ((0 != data.readInt())) {
                        result = com.zalmevel.app.imlib.callback.result.DelSysMsgResult.CREATOR.createFromParcel(data);
                    }
                    this.onDelSysMsgNotice(result);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged NotifySetUserSelfGroupInfoResult, returned.
                case TRANSACTION_onNotifySetUserSelfGroupInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.NotifySetUserSelfGroupInfoResult result = null;
                    if ((0 != data.readInt())) {
                        result = com.zalmevel.app.imlib.callback.result.NotifySetUserSelfGroupInfoResult.CREATOR.createFromParcel(data);
                    }
                    this.onNotifySetUserSelfGroupInfo(result);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged NotifyEntityMainGroupChangeResult, returned.
                case TRANSACTION_onNotifyEntityMainGroupChange: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.NotifyEntityMainGroupChangeResult result = null;
                    if ((0 != data.readInt())) {
                        result = com.zalmevel.app.imlib.callback.result.NotifyEntityMainGroupChangeResult.CREATOR.createFromParcel(data);
                    }
                    this.onNotifyEntityMainGroupChange(result);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged NotifySendAttentionResult, returned.
                case TRANSACTION_onNotifySendAttention: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.NotifySendAttentionResult result = null;
                    if ((0 != data.readInt())) {
                        result = com.zalmevel.app.imlib.callback.result.NotifySendAttentionResult.CREATOR.createFromParcel(data);
                    }
                    this.onNotifySendAttention(result);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged UpdateIdentityNoticeResult, returned.
                case TRANSACTION_onUpdateIdentityNotice: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.UpdateIdentityNoticeResult result = null;
                    if ((0 != data.readInt())) {
                        result = com.zalmevel.app.imlib.callback.result.UpdateIdentityNoticeResult.CREATOR.createFromParcel(data);
                    }
                    this.onUpdateIdentityNotice(result);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged SetMsgEmojiReplyNotifyData, rebuilt through its model-package CREATOR
                // and returned.
                case TRANSACTION_onNotifySetMsgEmojiReply: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.model.SetMsgEmojiReplyNotifyData _arg039 = null;
                    if ((0 != data.readInt())) {
                        _arg039 = com.zalmevel.app.imlib.model.SetMsgEmojiReplyNotifyData.CREATOR.createFromParcel(data);
                    }
                    this.onNotifySetMsgEmojiReply(_arg039);
                    reply.writeNoException();
                    if (_arg039 != null) {
                        reply.writeInt(1);
                        _arg039.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged RepeatMsgResult, dispatched to the create handler. Code 72 decodes the
                // same bytes for the other handler.
                case TRANSACTION_onNotifyCreateRepeatMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.RepeatMsgResult result = null;
                    if ((0 != data.readInt())) {
                        result = com.zalmevel.app.imlib.callback.result.RepeatMsgResult.CREATOR.createFromParcel(data);
                    }
                    this.onNotifyCreateRepeatMsg(result);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // The same RepeatMsgResult decoding as code 71, dispatched to the set handler.
                case TRANSACTION_onNotifySetRepeatMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.RepeatMsgResult result = null;
                    if ((0 != data.readInt())) {
                        result = com.zalmevel.app.imlib.callback.result.RepeatMsgResult.CREATOR.createFromParcel(data);
                    }
                    this.onNotifySetRepeatMsg(result);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged NotifySendStrongRemindMsgResult, returned.
                case TRANSACTION_onNotifySendStrongRemindMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult result = null;
                    if ((0 != data.readInt())) {
                        result = com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult.CREATOR.createFromParcel(data);
                    }
                    this.onNotifySendStrongRemindMsg(result);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged NotifyWithdrawHistoryResult held in the shared lookupPlugSeek
                // variable, returned.
                case TRANSACTION_onNotifyWithdrawHistory: {
                    data.enforceInterface(DESCRIPTOR);
                    lookupPlugSeek = null;
                    if ((0 != data.readInt())) {
                        lookupPlugSeek = com.zalmevel.app.imlib.callback.result.NotifyWithdrawHistoryResult.CREATOR.createFromParcel(data);
                    }
                    this.onNotifyWithdrawHistory(lookupPlugSeek);
                    reply.writeNoException();
                    if (lookupPlugSeek != null) {
                        reply.writeInt(1);
                        lookupPlugSeek.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged NotifyEditMsgRequestResult, returned.
                case TRANSACTION_onNotifyEditMsgRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.NotifyEditMsgRequestResult result = null;
                    if ((0 != data.readInt())) {
                        result = com.zalmevel.app.imlib.callback.result.NotifyEditMsgRequestResult.CREATOR.createFromParcel(data);
                    }
                    this.onNotifyEditMsgRequest(result);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged NotifySyncMsgsToGroupsResult, returned.
                case TRANSACTION_onSyncMsgToGroupsNotice: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.NotifySyncMsgsToGroupsResult result = null;
                    if ((0 != data.readInt())) {
                        result = com.zalmevel.app.imlib.callback.result.NotifySyncMsgsToGroupsResult.CREATOR.createFromParcel(data);
                    }
                    this.onSyncMsgToGroupsNotice(result);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged NotifyASyncHomeSessionResult, returned.
                case TRANSACTION_NotifyAsyncHomeSession: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.NotifyASyncHomeSessionResult result = null;
                    if ((0 != data.readInt())) {
                        result = com.zalmevel.app.imlib.callback.result.NotifyASyncHomeSessionResult.CREATOR.createFromParcel(data);
                    }
                    this.NotifyAsyncHomeSession(result);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A flagged NotifyAsyncGroupInfoResult, returned. This is the last handled code.
                case TRANSACTION_NotifyAsyncGroupInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    com.zalmevel.app.imlib.callback.result.NotifyAsyncGroupInfoResult result = null;
                    if ((0 != data.readInt())) {
                        result = com.zalmevel.app.imlib.callback.result.NotifyAsyncGroupInfoResult.CREATOR.createFromParcel(data);
                    }
                    this.NotifyAsyncGroupInfo(result);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, (Parcelable.PARCELABLE_WRITE_RETURN_VALUE));
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Reached only for codes no case handles. Binder.onTransact answers a few framework
            // codes itself and returns false for the rest, which the sending Proxy sees as an
            // unhandled call.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Transaction codes numbered 1 to 78 in the order the methods are declared. The Proxy
         * sends them and onTransact switches on them, so both processes must agree on every
         * number, or a call runs the wrong handler on misread arguments.
         */
        static final int TRANSACTION_onStatusChanged = 1;
        static final int TRANSACTION_onSingleMsgReceived = 2;
        static final int TRANSACTION_onGroupMsgReceived = 3;
        static final int TRANSACTION_onSystemMsgReceived = 4;
        static final int TRANSACTION_onSystemMsgModified = 5;
        static final int TRANSACTION_onGroupMsgReadStatusChanged = 6;
        static final int TRANSACTION_onSingleChatMarkRead = 7;
        static final int TRANSACTION_onSingleChatSetUnread = 8;
        static final int TRANSACTION_NotifyDeleteSession = 9;
        static final int TRANSACTION_onSingleChatMarkReadByMsgId = 10;
        static final int TRANSACTION_onGroupDestroyed = 11;
        static final int TRANSACTION_onGroupOnOff = 12;
        static final int TRANSACTION_onSetGroupMaxNum = 13;
        static final int TRANSACTION_onGroupInfoChanged = 14;
        static final int TRANSACTION_onSetGroupAdminNotify = 15;
        static final int TRANSACTION_onGroupNameChanged = 16;
        static final int TRANSACTION_onGroupAvatarChanged = 17;
        static final int TRANSACTION_onPeopleInvited = 18;
        static final int TRANSACTION_onGroupApplyReply = 19;
        static final int TRANSACTION_onPeopleExitGroup = 20;
        static final int TRANSACTION_onPeopleBeKickGroup = 21;
        static final int TRANSACTION_onGroupMsgReadChanged = 22;
        static final int TRANSACTION_onGroupChatUnreadCount = 23;
        static final int TRANSACTION_onGroupMsgBlocked = 24;
        static final int TRANSACTION_onCancelGroupMsgWithDraw = 25;
        static final int TRANSACTION_onGroupLabelAdd = 26;
        static final int TRANSACTION_NotifyModGroupRelInfo = 27;
        static final int TRANSACTION_onGroupLabelDelete = 28;
        static final int TRANSACTION_onGroupMsgPrivilegeChanged = 29;
        static final int TRANSACTION_onSysMsgMarkReadStatusByMsgIds = 30;
        static final int TRANSACTION_onSysMsgMarkReadByTargetId = 31;
        static final int TRANSACTION_onSysMsgMarkReadByGroupAndType = 32;
        static final int TRANSACTION_onSysMsgMarkReadByGroup = 33;
        static final int TRANSACTION_onSysChatUnreadCount = 34;
        static final int TRANSACTION_onSysMsgAllMarkRead = 35;
        static final int TRANSACTION_onSysMsgMarkUnreadByMsgId = 36;
        static final int TRANSACTION_onSingleChatSessionTop = 37;
        static final int TRANSACTION_onOtherTeamSessionTop = 38;
        static final int TRANSACTION_onGroupChatSessionTop = 39;
        static final int TRANSACTION_onSysMsgSessionTop = 40;
        static final int TRANSACTION_onHomeOtherTeamSessionReceived = 41;
        static final int TRANSACTION_onOtherTeamSessionChanged = 42;
        static final int TRANSACTION_onRemindCfgChange = 43;
        static final int TRANSACTION_onSysMsgRemindCfgChange = 44;
        static final int TRANSACTION_onUserTransportReceived = 45;
        static final int TRANSACTION_onGroupTransportReceived = 46;
        static final int TRANSACTION_onUserRemoveFriend = 47;
        static final int TRANSACTION_onCommonMsgReceived = 48;
        static final int TRANSACTION_onNoticeMsgReceived = 49;
        static final int TRANSACTION_onUserInfoUpdate = 50;
        static final int TRANSACTION_onSetAppPush = 51;
        static final int TRANSACTION_onDisconnected = 52;
        static final int TRANSACTION_onProcessAutoLogin = 53;
        static final int TRANSACTION_onAutoLoginSuccess = 54;
        static final int TRANSACTION_onAutoLoginFailed = 55;
        static final int TRANSACTION_onLogout = 56;
        static final int TRANSACTION_getDingMsgRemind = 57;
        static final int TRANSACTION_onNotifyMsgRelGroup = 58;
        static final int TRANSACTION_onNotifyGroupStatusReply = 59;
        static final int TRANSACTION_onMarkAllMsgRead = 60;
        static final int TRANSACTION_onNotifyBatDelMsg = 61;
        static final int TRANSACTION_onNotifyEditMyReminder = 62;
        static final int TRANSACTION_onNotifySetGroupTopMsg = 63;
        static final int TRANSACTION_onSysMsgDealStatus = 64;
        static final int TRANSACTION_onDelSysMsgNotice = 65;
        static final int TRANSACTION_onNotifySetUserSelfGroupInfo = 66;
        static final int TRANSACTION_onNotifyEntityMainGroupChange = 67;
        static final int TRANSACTION_onNotifySendAttention = 68;
        static final int TRANSACTION_onUpdateIdentityNotice = 69;
        static final int TRANSACTION_onNotifySetMsgEmojiReply = 70;
        static final int TRANSACTION_onNotifyCreateRepeatMsg = 71;
        static final int TRANSACTION_onNotifySetRepeatMsg = 72;
        static final int TRANSACTION_onNotifySendStrongRemindMsg = 73;
        static final int TRANSACTION_onNotifyWithdrawHistory = 74;
        static final int TRANSACTION_onNotifyEditMsgRequest = 75;
        static final int TRANSACTION_onSyncMsgToGroupsNotice = 76;
        static final int TRANSACTION_NotifyAsyncHomeSession = 77;
        /**
         * Highest code in use. Any code above it falls to the superclass in onTransact.
         */
        static final int TRANSACTION_NotifyAsyncGroupInfo = 78;


        /**
         * The sending end, used when the target binder lives in another process. Each method
         * obtains two Parcels, writes the token and arguments, and makes a blocking transact call.
         * It then either hands the call to the process-wide default, or reads back the remote
         * exception and the in-out arguments.
         */
        private static class Proxy implements INoticeHandler {
            /**
             * Process-wide fallback shared by every Proxy. It is written only through
             * setDefaultImpl and consulted only after transact returns false.
             */
            public static INoticeHandler sDefaultImpl;
            /**
             * The binder this wrapper sends through; asBinder also returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the Proxy, so passing this handler onward
                // passes the original binder.
                return mRemote;
            }

            /**
             * Returns the same token the Stub checks on arrival.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


            /**
             * Writes the token, then 1 and the Status, or 0 for null. It calls transact with flags
             * 0, which blocks until the receiver replies. On a handled call it rethrows any remote
             * exception, then reads the Status flag and overwrites the caller's Status from the
             * reply.
             */
            @Override
            public void onStatusChanged(com.zalmevel.app.imlib.model.Status status) throws RemoteException {
                // Both Parcels come from the framework's pool and are returned in the finally
                // block, even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((status != null)) {
                        _data.writeInt(1);
                        // Flag 0 asks for a plain write. The Status fields are copied into the
                        // Parcel at this point, so later changes to the object do not alter this
                        // request.
                        status.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a two-way call: the current thread waits for the
                    // receiver's handler to finish. A false result means the receiving onTransact
                    // did not recognise the code; a receiver whose process has died throws
                    // RemoteException here instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onStatusChanged, _data, _reply, 0);
                    // The fallback runs only when a default implementation is set. It receives the
                    // original arguments directly, skips readException and the copy-back, and
                    // returns early.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onStatusChanged(status);
                        return;
                    }
                    // Rethrows, in this process, an exception the receiver's handler threw. When
                    // the marker reports no exception it returns and reading continues.
                    _reply.readException();
                    // Reads the flag the Stub wrote. Nonzero means Status fields follow, and
                    // readFromParcel overwrites the caller's own object in place.
                    if ((0 != _reply.readInt())) {
                        status.readFromParcel(_reply);
                    }
                } finally {
                    // The finally block also runs after the early return on the fallback path, so
                    // the Parcels are released on every exit.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the User then the Message, each as 1 plus fields or as a lone 0. After a
             * handled call it reads them back in the same order into the caller's objects. If the
             * caller passed a null Message, the Stub replies 0 for it, so readFromParcel is never
             * called on that null.
             */
            @Override
            public void onSingleMsgReceived(User from, com.zalmevel.app.imlib.model.Message message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((from != null)) {
                        _data.writeInt(1);
                        from.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((message != null)) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSingleMsgReceived, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSingleMsgReceived(from, message);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        // Refreshes the caller's User from the reply. This must be read before the
                        // Message, because the Stub wrote the User's flag and fields first.
                        from.readFromParcel(_reply);
                    }
                    if ((0 != _reply.readInt())) {
                        message.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same pattern with a Group in front of the Message. The order of the two writes must
             * match the Stub's two reads, or Group fields would be decoded as a Message.
             */
            @Override
            public void onGroupMsgReceived(com.zalmevel.app.imlib.model.Group from, com.zalmevel.app.imlib.model.Message message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((from != null)) {
                        _data.writeInt(1);
                        from.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((message != null)) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGroupMsgReceived, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupMsgReceived(from, message);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        from.readFromParcel(_reply);
                    }
                    if ((0 != _reply.readInt())) {
                        message.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One Message out and back. After the reply, the caller's msg holds whatever state the
             * receiver's handler left in its copy.
             */
            @Override
            public void onSystemMsgReceived(com.zalmevel.app.imlib.model.Message msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((msg != null)) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSystemMsgReceived, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSystemMsgReceived(msg);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        msg.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same bytes as onSystemMsgReceived; only the transaction code differs.
             */
            @Override
            public void onSystemMsgModified(com.zalmevel.app.imlib.model.Message msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((msg != null)) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSystemMsgModified, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSystemMsgModified(msg);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        msg.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the 8-byte chatId, the 4-byte type, the flagged User and the list. After the
             * reply it refreshes the User and then replaces the contents of the caller's ids list
             * with the list the receiver returned.
             */
            @Override
            public void onGroupMsgReadStatusChanged(long chatId, int type, User user, java.util.List<java.lang.String> ids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(chatId);
                    _data.writeInt(type);
                    if ((user != null)) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // writeStringList records the size and then each string, so the Stub's
                    // createStringArrayList gets an equal list.
                    _data.writeStringList(ids);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGroupMsgReadStatusChanged, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupMsgReadStatusChanged(chatId, type, user, ids);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                    // readStringList resizes the caller's ids list to match the reply and
                    // overwrites each slot, so after the call ids mirrors the receiver's list.
                    _reply.readStringList(ids);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * chatReadV2 is written as 1 or 0. The reply only refreshes the User.
             */
            @Override
            public void onSingleChatMarkRead(int chatId, User user, boolean chatReadV2) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(chatId);
                    if ((user != null)) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // true is sent as 1 and false as 0. The Stub treats any nonzero value as true.
                    _data.writeInt(((chatReadV2) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSingleChatMarkRead, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSingleChatMarkRead(chatId, user, chatReadV2);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes chatId, the flagged User and count. Only the User is refreshed from the
             * reply.
             */
            @Override
            public void onSingleChatSetUnread(int chatId, User user, int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(chatId);
                    if ((user != null)) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(count);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSingleChatSetUnread, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSingleChatSetUnread(chatId, user, count);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One IMSession out and back, under code 9.
             */
            @Override
            public void NotifyDeleteSession(com.zalmevel.app.imlib.model.IMSession session) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((session != null)) {
                        _data.writeInt(1);
                        session.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_NotifyDeleteSession, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().NotifyDeleteSession(session);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        session.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the flagged User, the msgIds list and the taskId string. Reads back the User
             * and then the list, but not the string.
             */
            @Override
            public void onSingleChatMarkReadByMsgId(User user, java.util.List<java.lang.String> msgIds, java.lang.String taskId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((user != null)) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStringList(msgIds);
                    _data.writeString(taskId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSingleChatMarkReadByMsgId, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSingleChatMarkReadByMsgId(user, msgIds, taskId);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                    _reply.readStringList(msgIds);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes sysTime then groupId as longs, then the flagged who, which is refreshed from
             * the reply.
             */
            @Override
            public void onGroupDestroyed(long sysTime, long groupId, User who) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(sysTime);
                    _data.writeLong(groupId);
                    if ((who != null)) {
                        _data.writeInt(1);
                        who.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGroupDestroyed, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupDestroyed(sysTime, groupId, who);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        who.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Three primitives and no in-out data, so nothing more is read after readException.
             */
            @Override
            public void onGroupOnOff(long groupId, int on, int sysTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeInt(on);
                    _data.writeInt(sysTime);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGroupOnOff, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupOnOff(groupId, on, sysTime);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Two longs. The reply holds only the exception status.
             */
            @Override
            public void onSetGroupMaxNum(long groupId, long lv) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeLong(lv);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSetGroupMaxNum, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSetGroupMaxNum(groupId, lv);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A Group then updateAt. Only the Group is refreshed.
             */
            @Override
            public void onGroupInfoChanged(com.zalmevel.app.imlib.model.Group group, int updateAt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((group != null)) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(updateAt);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGroupInfoChanged, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupInfoChanged(group, updateAt);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One SetGroupAdminResult out and back. Fields the receiver sets on its copy are
             * copied into rsp.
             */
            @Override
            public void onSetGroupAdminNotify(com.zalmevel.app.imlib.callback.result.SetGroupAdminResult rsp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((rsp != null)) {
                        _data.writeInt(1);
                        rsp.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSetGroupAdminNotify, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSetGroupAdminNotify(rsp);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        rsp.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A long, an int and a string. There is no copy-back, so the reply is checked only for
             * an exception.
             */
            @Override
            public void onGroupNameChanged(long updateAt, int channelId, java.lang.String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(updateAt);
                    _data.writeInt(channelId);
                    _data.writeString(name);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGroupNameChanged, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupNameChanged(updateAt, channelId, name);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A long and a string, with no copy-back.
             */
            @Override
            public void onGroupAvatarChanged(long groupId, java.lang.String avatar) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeString(avatar);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGroupAvatarChanged, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupAvatarChanged(groupId, avatar);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the Group, the inviter and the typed newJoinUsersList. Reads them back in
             * that order, the list last.
             */
            @Override
            public void onPeopleInvited(com.zalmevel.app.imlib.model.Group group, User inviter, java.util.List<User> newJoinUsersList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((group != null)) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((inviter != null)) {
                        _data.writeInt(1);
                        inviter.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // writeTypedList writes the size and then each User behind its own flag,
                    // matching the Stub's createTypedArrayList.
                    _data.writeTypedList(newJoinUsersList);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPeopleInvited, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPeopleInvited(group, inviter, newJoinUsersList);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                    if ((0 != _reply.readInt())) {
                        inviter.readFromParcel(_reply);
                    }
                    // readTypedList resizes the caller's list to the reply's length and fills each
                    // slot with a new User built by User.CREATOR, so earlier element references
                    // are replaced.
                    _reply.readTypedList(newJoinUsersList, User.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes groupId, user, inviteUser and sysTime. Reads back user then inviteUser.
             */
            @Override
            public void onGroupApplyReply(long groupId, User user, User inviteUser, long sysTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    if ((user != null)) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((inviteUser != null)) {
                        _data.writeInt(1);
                        inviteUser.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The trailing long comes after both Users, matching the Stub's read of _arg35
                    // last.
                    _data.writeLong(sysTime);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGroupApplyReply, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupApplyReply(groupId, user, inviteUser, sysTime);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                    if ((0 != _reply.readInt())) {
                        inviteUser.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A Group then a User, both refreshed from the reply.
             */
            @Override
            public void onPeopleExitGroup(com.zalmevel.app.imlib.model.Group group, User user) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((group != null)) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((user != null)) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPeopleExitGroup, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPeopleExitGroup(group, user);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                    if ((0 != _reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the Group, whoCall and the who list. Reads them back in the same order, the
             * list last.
             */
            @Override
            public void onPeopleBeKickGroup(com.zalmevel.app.imlib.model.Group group, User whoCall, java.util.List<User> who) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((group != null)) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((whoCall != null)) {
                        _data.writeInt(1);
                        whoCall.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeTypedList(who);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPeopleBeKickGroup, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPeopleBeKickGroup(group, whoCall, who);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                    if ((0 != _reply.readInt())) {
                        whoCall.readFromParcel(_reply);
                    }
                    _reply.readTypedList(who, User.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A Group, read as 1 or 0, and version. Only the Group is refreshed.
             */
            @Override
            public void onGroupMsgReadChanged(com.zalmevel.app.imlib.model.Group group, boolean read, int version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((group != null)) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(((read) ? (1) : (0)));
                    _data.writeInt(version);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGroupMsgReadChanged, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupMsgReadChanged(group, read, version);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A Group then cnt. The Group is refreshed.
             */
            @Override
            public void onGroupChatUnreadCount(com.zalmevel.app.imlib.model.Group group, int cnt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((group != null)) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(cnt);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGroupChatUnreadCount, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupChatUnreadCount(group, cnt);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A Group then the Message passed as aliasMsgId. Both are refreshed, in that order.
             */
            @Override
            public void onGroupMsgBlocked(com.zalmevel.app.imlib.model.Group group, com.zalmevel.app.imlib.model.Message aliasMsgId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((group != null)) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((aliasMsgId != null)) {
                        _data.writeInt(1);
                        aliasMsgId.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGroupMsgBlocked, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupMsgBlocked(group, aliasMsgId);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                    if ((0 != _reply.readInt())) {
                        aliasMsgId.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One CancelWithdrawData out and back, under code 25.
             */
            @Override
            public void onCancelGroupMsgWithDraw(com.zalmevel.app.imlib.model.CancelWithdrawData detail) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((detail != null)) {
                        _data.writeInt(1);
                        detail.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCancelGroupMsgWithDraw, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onCancelGroupMsgWithDraw(detail);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        detail.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes teamId and labels. Afterwards the labels list is replaced with the version
             * the receiver returned.
             */
            @Override
            public void onGroupLabelAdd(long teamId, java.util.List<java.lang.String> labels) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(teamId);
                    _data.writeStringList(labels);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGroupLabelAdd, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupLabelAdd(teamId, labels);
                        return;
                    }
                    _reply.readException();
                    _reply.readStringList(labels);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One NotifyModGroupRelInfoResult out and back, under code 27.
             */
            @Override
            public void NotifyModGroupRelInfo(com.zalmevel.app.imlib.callback.result.NotifyModGroupRelInfoResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_NotifyModGroupRelInfo, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().NotifyModGroupRelInfo(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same wire shape as onGroupLabelAdd, sent under code 28.
             */
            @Override
            public void onGroupLabelDelete(long teamId, java.util.List<java.lang.String> labels) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(teamId);
                    _data.writeStringList(labels);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGroupLabelDelete, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupLabelDelete(teamId, labels);
                        return;
                    }
                    _reply.readException();
                    _reply.readStringList(labels);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes groupId, the users list and privilege. Reads back only the list.
             */
            @Override
            public void onGroupMsgPrivilegeChanged(long groupId, java.util.List<User> users, int privilege) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeTypedList(users);
                    _data.writeInt(privilege);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGroupMsgPrivilegeChanged, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupMsgPrivilegeChanged(groupId, users, privilege);
                        return;
                    }
                    _reply.readException();
                    _reply.readTypedList(users, User.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One SysMsgMarkReadByMsgIdsResult out and back.
             */
            @Override
            public void onSysMsgMarkReadStatusByMsgIds(com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByMsgIdsResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSysMsgMarkReadStatusByMsgIds, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysMsgMarkReadStatusByMsgIds(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One SysMsgMarkReadByTaskIdResult out and back, under code 31.
             */
            @Override
            public void onSysMsgMarkReadByTargetId(com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByTaskIdResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSysMsgMarkReadByTargetId, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysMsgMarkReadByTargetId(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One SysMsgMarkReadByGroupAndTypeResult out and back.
             */
            @Override
            public void onSysMsgMarkReadByGroupAndType(com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByGroupAndTypeResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSysMsgMarkReadByGroupAndType, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysMsgMarkReadByGroupAndType(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One SysGroupReadCount out and back.
             */
            @Override
            public void onSysMsgMarkReadByGroup(com.zalmevel.app.imlib.callback.result.SysGroupReadCount result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSysMsgMarkReadByGroup, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysMsgMarkReadByGroup(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A long and an int. Nothing is read back.
             */
            @Override
            public void onSysChatUnreadCount(long groupId, int unreadCnt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeInt(unreadCnt);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSysChatUnreadCount, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysChatUnreadCount(groupId, unreadCnt);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Only the token is sent. The reply is checked for an exception and nothing else.
             */
            @Override
            public void onSysMsgAllMarkRead() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSysMsgAllMarkRead, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysMsgAllMarkRead();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One SysGroupMarkUnreadByMsgIdResult out and back.
             */
            @Override
            public void onSysMsgMarkUnreadByMsgId(com.zalmevel.app.imlib.callback.result.SysGroupMarkUnreadByMsgIdResult groupMarkUnreadByMsgIdResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((groupMarkUnreadByMsgIdResult != null)) {
                        _data.writeInt(1);
                        groupMarkUnreadByMsgIdResult.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSysMsgMarkUnreadByMsgId, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysMsgMarkUnreadByMsgId(groupMarkUnreadByMsgIdResult);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        groupMarkUnreadByMsgIdResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * chatId, the flagged User and v. The User is refreshed.
             */
            @Override
            public void onSingleChatSessionTop(int chatId, User user, int v) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(chatId);
                    if ((user != null)) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(v);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSingleChatSessionTop, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSingleChatSessionTop(chatId, user, v);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A single int. Nothing is read back.
             */
            @Override
            public void onOtherTeamSessionTop(int sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sessionId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onOtherTeamSessionTop, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onOtherTeamSessionTop(sessionId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A Group then sessionId. The Group is refreshed.
             */
            @Override
            public void onGroupChatSessionTop(com.zalmevel.app.imlib.model.Group group, int sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((group != null)) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(sessionId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGroupChatSessionTop, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupChatSessionTop(group, sessionId);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the long groupId, then the int sessionId, matching the long-then-int reads of
             * code 40. Nothing returns.
             */
            @Override
            public void onSysMsgSessionTop(long groupId, int sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeInt(sessionId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSysMsgSessionTop, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysMsgSessionTop(groupId, sessionId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One IMSession out and back, under code 41.
             */
            @Override
            public void onHomeOtherTeamSessionReceived(com.zalmevel.app.imlib.model.IMSession session) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((session != null)) {
                        _data.writeInt(1);
                        session.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onHomeOtherTeamSessionReceived, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onHomeOtherTeamSessionReceived(session);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        session.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One OtherTeamSession out and back.
             */
            @Override
            public void onOtherTeamSessionChanged(com.zalmevel.app.imlib.model.OtherTeamSession session) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((session != null)) {
                        _data.writeInt(1);
                        session.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onOtherTeamSessionChanged, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onOtherTeamSessionChanged(session);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        session.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * chatSessionId, then the flagged DisturbSession. The DisturbSession is refreshed.
             */
            @Override
            public void onRemindCfgChange(int chatSessionId, com.zalmevel.app.imlib.model.DisturbSession session) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(chatSessionId);
                    if ((session != null)) {
                        _data.writeInt(1);
                        session.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onRemindCfgChange, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onRemindCfgChange(chatSessionId, session);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        session.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the Group, syncAt and remindCfg. Reads back the Group then the RemindCfg,
             * each only when its flag is nonzero.
             */
            @Override
            public void onSysMsgRemindCfgChange(com.zalmevel.app.imlib.model.Group group, long syncAt, com.zalmevel.app.imlib.model.RemindCfg remindCfg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((group != null)) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeLong(syncAt);
                    if ((remindCfg != null)) {
                        _data.writeInt(1);
                        remindCfg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSysMsgRemindCfgChange, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysMsgRemindCfgChange(group, syncAt, remindCfg);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                    if ((0 != _reply.readInt())) {
                        remindCfg.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The User then content. The User is refreshed.
             */
            @Override
            public void onUserTransportReceived(User user, java.lang.String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((user != null)) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(content);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUserTransportReceived, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onUserTransportReceived(user, content);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The User, groupId, then content. The User is refreshed.
             */
            @Override
            public void onGroupTransportReceived(User user, long groupId, java.lang.String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((user != null)) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeLong(groupId);
                    _data.writeString(content);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGroupTransportReceived, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGroupTransportReceived(user, groupId, content);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Two Users out. Both are refreshed in order.
             */
            @Override
            public void onUserRemoveFriend(User user, User who) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((user != null)) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((who != null)) {
                        _data.writeInt(1);
                        who.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUserRemoveFriend, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onUserRemoveFriend(user, who);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                    if ((0 != _reply.readInt())) {
                        who.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One CommMsgData, passed as msg, out and back.
             */
            @Override
            public void onCommonMsgReceived(com.zalmevel.app.imlib.callback.result.CommMsgData msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((msg != null)) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCommonMsgReceived, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onCommonMsgReceived(msg);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        msg.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One NoticeMsgData, passed as msg, out and back.
             */
            @Override
            public void onNoticeMsgReceived(com.zalmevel.app.imlib.callback.result.NoticeMsgData msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((msg != null)) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNoticeMsgReceived, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNoticeMsgReceived(msg);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        msg.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * userId then userInfo. userInfo is refreshed.
             */
            @Override
            public void onUserInfoUpdate(long userId, User userInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(userId);
                    if ((userInfo != null)) {
                        _data.writeInt(1);
                        userInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUserInfoUpdate, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onUserInfoUpdate(userId, userInfo);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        userInfo.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A single int. Nothing is read back.
             */
            @Override
            public void onSetAppPush(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSetAppPush, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSetAppPush(state);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A single int reason. Nothing is read back.
             */
            @Override
            public void onDisconnected(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDisconnected, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDisconnected(reason);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Token only. The reply is checked for an exception.
             */
            @Override
            public void onProcessAutoLogin() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onProcessAutoLogin, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onProcessAutoLogin();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Token only, under code 54.
             */
            @Override
            public void onAutoLoginSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onAutoLoginSuccess, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onAutoLoginSuccess();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A single int reason, under code 55.
             */
            @Override
            public void onAutoLoginFailed(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onAutoLoginFailed, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onAutoLoginFailed(reason);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One OtherDeviceLoginData out and back.
             */
            @Override
            public void onLogout(com.zalmevel.app.imlib.model.OtherDeviceLoginData data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onLogout, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onLogout(data);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        data.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One GetDingMsgResult out and back. This copy-back is the only way a value reaches
             * the caller, since the method returns void.
             */
            @Override
            public void getDingMsgRemind(com.zalmevel.app.imlib.callback.result.GetDingMsgResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDingMsgRemind, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getDingMsgRemind(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One NotifyMsgRelGroupResult out and back.
             */
            @Override
            public void onNotifyMsgRelGroup(com.zalmevel.app.imlib.callback.result.NotifyMsgRelGroupResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotifyMsgRelGroup, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifyMsgRelGroup(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * groupId then me. me is refreshed.
             */
            @Override
            public void onNotifyGroupStatusReply(long groupId, User me) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    if ((me != null)) {
                        _data.writeInt(1);
                        me.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotifyGroupStatusReply, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifyGroupStatusReply(groupId, me);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        me.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Token only, under code 60.
             */
            @Override
            public void onMarkAllMsgRead() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onMarkAllMsgRead, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onMarkAllMsgRead();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One NotifyBatDelMsgResult out and back.
             */
            @Override
            public void onNotifyBatDelMsg(com.zalmevel.app.imlib.callback.result.NotifyBatDelMsgResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotifyBatDelMsg, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifyBatDelMsg(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One SessionReminderResult out and back.
             */
            @Override
            public void onNotifyEditMyReminder(com.zalmevel.app.imlib.callback.result.SessionReminderResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotifyEditMyReminder, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifyEditMyReminder(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One NotifySetGroupTopMsgResult out and back.
             */
            @Override
            public void onNotifySetGroupTopMsg(com.zalmevel.app.imlib.callback.result.NotifySetGroupTopMsgResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotifySetGroupTopMsg, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifySetGroupTopMsg(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One SysMsgDealStatusResult out and back.
             */
            @Override
            public void onSysMsgDealStatus(com.zalmevel.app.imlib.callback.result.SysMsgDealStatusResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSysMsgDealStatus, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSysMsgDealStatus(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One DelSysMsgResult out and back.
             */
            @Override
            public void onDelSysMsgNotice(com.zalmevel.app.imlib.callback.result.DelSysMsgResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDelSysMsgNotice, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDelSysMsgNotice(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One NotifySetUserSelfGroupInfoResult out and back.
             */
            @Override
            public void onNotifySetUserSelfGroupInfo(com.zalmevel.app.imlib.callback.result.NotifySetUserSelfGroupInfoResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotifySetUserSelfGroupInfo, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifySetUserSelfGroupInfo(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One NotifyEntityMainGroupChangeResult out and back.
             */
            @Override
            public void onNotifyEntityMainGroupChange(com.zalmevel.app.imlib.callback.result.NotifyEntityMainGroupChangeResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotifyEntityMainGroupChange, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifyEntityMainGroupChange(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One NotifySendAttentionResult out and back.
             */
            @Override
            public void onNotifySendAttention(com.zalmevel.app.imlib.callback.result.NotifySendAttentionResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotifySendAttention, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifySendAttention(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One UpdateIdentityNoticeResult out and back.
             */
            @Override
            public void onUpdateIdentityNotice(com.zalmevel.app.imlib.callback.result.UpdateIdentityNoticeResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUpdateIdentityNotice, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onUpdateIdentityNotice(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One SetMsgEmojiReplyNotifyData out and back.
             */
            @Override
            public void onNotifySetMsgEmojiReply(com.zalmevel.app.imlib.model.SetMsgEmojiReplyNotifyData data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotifySetMsgEmojiReply, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifySetMsgEmojiReply(data);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        data.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One RepeatMsgResult out and back under code 71. onNotifySetRepeatMsg sends the same
             * bytes under code 72.
             */
            @Override
            public void onNotifyCreateRepeatMsg(com.zalmevel.app.imlib.callback.result.RepeatMsgResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotifyCreateRepeatMsg, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifyCreateRepeatMsg(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same bytes as onNotifyCreateRepeatMsg, sent under code 72.
             */
            @Override
            public void onNotifySetRepeatMsg(com.zalmevel.app.imlib.callback.result.RepeatMsgResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotifySetRepeatMsg, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifySetRepeatMsg(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One NotifySendStrongRemindMsgResult out and back.
             */
            @Override
            public void onNotifySendStrongRemindMsg(com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotifySendStrongRemindMsg, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifySendStrongRemindMsg(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One NotifyWithdrawHistoryResult out and back.
             */
            @Override
            public void onNotifyWithdrawHistory(com.zalmevel.app.imlib.callback.result.NotifyWithdrawHistoryResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotifyWithdrawHistory, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifyWithdrawHistory(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One NotifyEditMsgRequestResult out and back.
             */
            @Override
            public void onNotifyEditMsgRequest(com.zalmevel.app.imlib.callback.result.NotifyEditMsgRequestResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotifyEditMsgRequest, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifyEditMsgRequest(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One NotifySyncMsgsToGroupsResult out and back.
             */
            @Override
            public void onSyncMsgToGroupsNotice(com.zalmevel.app.imlib.callback.result.NotifySyncMsgsToGroupsResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSyncMsgToGroupsNotice, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSyncMsgToGroupsNotice(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One NotifyASyncHomeSessionResult out and back, under code 77.
             */
            @Override
            public void NotifyAsyncHomeSession(com.zalmevel.app.imlib.callback.result.NotifyASyncHomeSessionResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_NotifyAsyncHomeSession, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().NotifyAsyncHomeSession(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One NotifyAsyncGroupInfoResult out and back, under code 78, the highest code.
             */
            @Override
            public void NotifyAsyncGroupInfo(com.zalmevel.app.imlib.callback.result.NotifyAsyncGroupInfoResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_NotifyAsyncGroupInfo, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().NotifyAsyncGroupInfo(result);
                        return;
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Installs the process-wide fallback once. It succeeds, returning true, only if none is
         * set yet and impl is non-null. Any later call, or a null impl, leaves the current
         * fallback in place and returns false.
         */
        public static boolean setDefaultImpl(INoticeHandler impl) {
            // Both conditions must hold: the first successful call wins, and a null impl never
            // clears an existing fallback.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns the fallback, or null when none is set. Proxy methods check this only after
         * transact returns false.
         */
        public static INoticeHandler getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: every callback body is empty and asBinder returns null. It has no
     * binder to send, so it can only be called directly, for example as the fallback passed to
     * setDefaultImpl, or as a base class whose methods a subclass overrides selectively.
     */
    class Default implements INoticeHandler {
        @Override
        public IBinder asBinder() {
            // Null because this class is not backed by a Binder.
            return null;
        }

        /**
         * Empty bodies leave every argument untouched. When this class serves as the fallback, the
         * caller's in-out objects keep exactly the state they were sent with.
         */
        @Override
        public void onStatusChanged(Status status) throws RemoteException {
        }

        @Override
        public void onSingleMsgReceived(User from, Message message) throws RemoteException {
        }

        @Override
        public void onGroupMsgReceived(Group from, Message message) throws RemoteException {
        }

        @Override
        public void onSystemMsgReceived(Message msg) throws RemoteException {
        }

        @Override
        public void onSystemMsgModified(Message msg) throws RemoteException {
        }

        /**
         * The ids list is left as it was. A call that reaches the fallback has no reply Parcel, so
         * no copy-back happens either.
         */
        @Override
        public void onGroupMsgReadStatusChanged(long chatId, int type, User user, List<String> ids) throws RemoteException {
        }

        @Override
        public void onSingleChatMarkRead(int chatId, User user, boolean chatReadV2) throws RemoteException {
        }

        @Override
        public void onSingleChatSetUnread(int chatId, User user, int count) throws RemoteException {
        }

        @Override
        public void NotifyDeleteSession(IMSession session) throws RemoteException {
        }

        @Override
        public void onSingleChatMarkReadByMsgId(User user, List<String> msgIds, String taskId) throws RemoteException {
        }

        @Override
        public void onGroupDestroyed(long sysTime, long groupId, User who) throws RemoteException {
        }

        @Override
        public void onGroupOnOff(long groupId, int on, int sysTime) throws RemoteException {
        }

        @Override
        public void onSetGroupMaxNum(long groupId, long lv) throws RemoteException {
        }

        @Override
        public void onGroupInfoChanged(Group group, int updateAt) throws RemoteException {
        }

        @Override
        public void onSetGroupAdminNotify(SetGroupAdminResult rsp) throws RemoteException {
        }

        @Override
        public void onGroupNameChanged(long updateAt, int channelId, String name) throws RemoteException {
        }

        @Override
        public void onGroupAvatarChanged(long groupId, String avatar) throws RemoteException {
        }

        /**
         * newJoinUsersList is not read or changed, so the caller's list keeps its sent contents.
         */
        @Override
        public void onPeopleInvited(Group group, User inviter, List<User> newJoinUsersList) throws RemoteException {
        }

        @Override
        public void onGroupApplyReply(long groupId, User user, User inviteUser, long sysTime) throws RemoteException {
        }

        @Override
        public void onPeopleExitGroup(Group group, User user) throws RemoteException {
        }

        @Override
        public void onPeopleBeKickGroup(Group group, User user, List<User> kickUsers) throws RemoteException {
        }

        @Override
        public void onGroupMsgReadChanged(Group group, boolean read, int version) throws RemoteException {
        }

        @Override
        public void onGroupChatUnreadCount(Group group, int cnt) throws RemoteException {
        }

        @Override
        public void onGroupMsgBlocked(Group group, Message aliasMsgId) throws RemoteException {
        }

        @Override
        public void onCancelGroupMsgWithDraw(CancelWithdrawData detail) throws RemoteException {
        }

        @Override
        public void onGroupLabelAdd(long teamId, List<String> labels) throws RemoteException {
        }

        @Override
        public void NotifyModGroupRelInfo(NotifyModGroupRelInfoResult result) throws RemoteException {
        }

        @Override
        public void onGroupLabelDelete(long teamId, List<String> labels) throws RemoteException {
        }

        @Override
        public void onGroupMsgPrivilegeChanged(long groupId, List<User> users, int privilege) throws RemoteException {
        }

        @Override
        public void onSysMsgMarkReadStatusByMsgIds(SysMsgMarkReadByMsgIdsResult result) throws RemoteException {
        }

        @Override
        public void onSysMsgMarkReadByTargetId(SysMsgMarkReadByTaskIdResult result) throws RemoteException {
        }

        @Override
        public void onSysMsgMarkReadByGroupAndType(SysMsgMarkReadByGroupAndTypeResult result) throws RemoteException {
        }

        @Override
        public void onSysMsgMarkReadByGroup(SysGroupReadCount result) throws RemoteException {
        }

        @Override
        public void onSysChatUnreadCount(long groupId, int unreadCnt) throws RemoteException {
        }

        @Override
        public void onSysMsgAllMarkRead() throws RemoteException {
        }

        @Override
        public void onSysMsgMarkUnreadByMsgId(SysGroupMarkUnreadByMsgIdResult groupMarkUnreadByMsgIdResult) throws RemoteException {
        }

        @Override
        public void onSingleChatSessionTop(int chatId, User user, int v) throws RemoteException {
        }

        @Override
        public void onOtherTeamSessionTop(int sessionId) throws RemoteException {
        }

        @Override
        public void onGroupChatSessionTop(Group group, int sessionId) throws RemoteException {
        }

        @Override
        public void onSysMsgSessionTop(long groupId, int sessionId) throws RemoteException {
        }

        @Override
        public void onHomeOtherTeamSessionReceived(IMSession session) throws RemoteException {
        }

        @Override
        public void onOtherTeamSessionChanged(OtherTeamSession session) throws RemoteException {
        }

        @Override
        public void onRemindCfgChange(int chatSessionId, DisturbSession session) throws RemoteException {
        }

        @Override
        public void onSysMsgRemindCfgChange(Group group, long syncAt, RemindCfg remindCfg) throws RemoteException {
        }

        @Override
        public void onUserTransportReceived(User user, String content) throws RemoteException {
        }

        @Override
        public void onGroupTransportReceived(User user, long groupId, String content) throws RemoteException {
        }

        @Override
        public void onUserRemoveFriend(User user, User friend) throws RemoteException {
        }

        @Override
        public void onCommonMsgReceived(CommMsgData data) throws RemoteException {
        }

        @Override
        public void onNoticeMsgReceived(NoticeMsgData data) throws RemoteException {
        }

        @Override
        public void onUserInfoUpdate(long userId, User userInfo) throws RemoteException {
        }

        @Override
        public void onSetAppPush(int state) throws RemoteException {
        }

        @Override
        public void onDisconnected(int reason) throws RemoteException {
        }

        @Override
        public void onProcessAutoLogin() throws RemoteException {
        }

        @Override
        public void onAutoLoginSuccess() throws RemoteException {
        }

        @Override
        public void onAutoLoginFailed(int reason) throws RemoteException {
        }

        @Override
        public void onLogout(OtherDeviceLoginData data) throws RemoteException {
        }

        /**
         * Leaves the GetDingMsgResult as given, so a caller served by this fallback sees no fields
         * filled in.
         */
        @Override
        public void getDingMsgRemind(GetDingMsgResult result) throws RemoteException {
        }

        @Override
        public void onNotifyMsgRelGroup(NotifyMsgRelGroupResult result) throws RemoteException {
        }

        @Override
        public void onNotifyGroupStatusReply(long groupId, User me) throws RemoteException {
        }

        @Override
        public void onMarkAllMsgRead() throws RemoteException {
        }

        @Override
        public void onNotifyBatDelMsg(NotifyBatDelMsgResult result) throws RemoteException {
        }

        @Override
        public void onNotifyEditMyReminder(SessionReminderResult result) throws RemoteException {
        }

        @Override
        public void onNotifySetGroupTopMsg(NotifySetGroupTopMsgResult result) throws RemoteException {
        }

        @Override
        public void onSysMsgDealStatus(SysMsgDealStatusResult result) throws RemoteException {
        }

        @Override
        public void onDelSysMsgNotice(DelSysMsgResult result) throws RemoteException {
        }

        @Override
        public void onNotifySetUserSelfGroupInfo(NotifySetUserSelfGroupInfoResult result) throws RemoteException {
        }

        @Override
        public void onNotifyEntityMainGroupChange(NotifyEntityMainGroupChangeResult result) throws RemoteException {
        }

        @Override
        public void onNotifySendAttention(NotifySendAttentionResult result) throws RemoteException {
        }

        @Override
        public void onUpdateIdentityNotice(UpdateIdentityNoticeResult result) throws RemoteException {
        }

        @Override
        public void onNotifySetMsgEmojiReply(SetMsgEmojiReplyNotifyData data) throws RemoteException {
        }

        @Override
        public void onNotifyCreateRepeatMsg(RepeatMsgResult result) throws RemoteException {
        }

        @Override
        public void onNotifySetRepeatMsg(RepeatMsgResult result) throws RemoteException {
        }

        @Override
        public void onNotifySendStrongRemindMsg(NotifySendStrongRemindMsgResult result) throws RemoteException {
        }

        @Override
        public void onNotifyWithdrawHistory(NotifyWithdrawHistoryResult result) throws RemoteException {
        }

        @Override
        public void onNotifyEditMsgRequest(NotifyEditMsgRequestResult result) throws RemoteException {
        }

        @Override
        public void onSyncMsgToGroupsNotice(NotifySyncMsgsToGroupsResult result) throws RemoteException {
        }

        @Override
        public void NotifyAsyncHomeSession(NotifyASyncHomeSessionResult result) throws RemoteException {
        }

        /**
         * The last no-op. A class extending Default needs to override only the callbacks it
         * handles, since all 78 already have empty bodies here.
         */
        @Override
        public void NotifyAsyncGroupInfo(NotifyAsyncGroupInfoResult result) throws RemoteException {
        }
    }
}
