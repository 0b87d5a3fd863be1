package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.callback.result.CommMsgData;
import com.zalmevel.app.imlib.callback.result.GetDingMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifyModGroupRelInfoResult;
import com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifySetUserSelfGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.SetGroupAdminResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

/**
 * Listener of the IM server's events, registered with WeaverIMClient.registerNoticeHandler. Every
 * method is called on the main thread; a listener overrides the events it wants.
 */
public abstract class NoticeHandler {

    /** A message arrived (or an own message sent from another device, or a withdraw notice). */
    public void onMessageReceived(UIMessage message, ChatTarget chatTarget) {
    }

    /** The peer read the messages msgIds of chatTarget. */
    public void onMessageReadStatusChanged(ChatTarget chatTarget, User reader, List<String> msgIds) {
    }

    public void onStatusChanged(User user, UiDeviceInfo deviceInfo) {
    }

    public void onUnreadSumChanged(int unreadSum) {
    }

    public void onMarkAllMsgRead() {
    }

    public void onSessionTopStatusChanged(ChatTarget chatTarget, int status) {
    }

    public void onDisturbConfigChanged(ChatTarget chatTarget, boolean disturb) {
    }

    public void onGroupInfoChanged(GroupInfo groupInfo, int updateType) {
    }

    public void onGroupOnOff(long groupId, int onOff, int time) {
    }

    public void onSetGroupMaxNum(long groupId, long maxNum) {
    }

    public void onGroupDestroyed(long groupId, long sysTime, User who) {
    }

    public void onGroupAvatarChanged(long groupId, int chatType, String avatar) {
    }

    public void onGroupNameChanged(long groupId, int chatType, String name) {
    }

    public void onSetGroupAdmin(SetGroupAdminResult result) {
    }

    public void onPeopleInvited(Group group, User inviter, List<User> users) {
    }

    public void onPeopleExitGroup(Group group, User user) {
    }

    public void onPeopleBeKickGroup(Group group, User whoCall, List<User> users) {
    }

    public void onUserTransportReceived(User user, String content) {
    }

    public void onGroupTransportReceived(User user, long groupId, String content) {
    }

    public void onCommonMsgReceived(CommMsgData data) {
    }

    public void getDingMsgResult(GetDingMsgResult result) {
    }

    public void onNotifySendStrongRemindMsg(NotifySendStrongRemindMsgResult result) {
    }

    public void onNotifySetUserSelfGroupInfo(NotifySetUserSelfGroupInfoResult result) {
    }

    public void NotifyModGroupRelInfo(NotifyModGroupRelInfoResult result) {
    }

    /** A robot was added to (isAdd) or removed from the open group. */
    public void onNotifyRobotViewEnable(boolean isAdd) {
    }

    public void onAppPushConfigChanged(int state) {
    }

    /** Logged out by the server because the account logged in elsewhere. */
    public void onLogout(OtherDeviceLoginInfo info) {
    }

    public void onAutoLoginFailed(int reason) {
    }
}
