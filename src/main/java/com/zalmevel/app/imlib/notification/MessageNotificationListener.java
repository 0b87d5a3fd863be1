/*
 * Callback interface the app implements to turn IM events into notifications. There are four
 * events: a chat message with prepared notification content, a strong reminder result, a system
 * message with prepared content, and a transport payload from a user.
 */
package com.zalmevel.app.imlib.notification;

public interface MessageNotificationListener {
    void onReceiveChatMessage(com.zalmevel.app.imlib.notification.MessageNotificationContent messageNotificationContent, com.zalmevel.app.imlib.domain.ChatTarget chatTarget, com.zalmevel.app.imlib.domain.UIMessage uiMessage);
    void onReceiveStrongRemind(com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult strongRemindMsgResult);
    void onReceiveSystemMessage(com.zalmevel.app.imlib.notification.MessageNotificationContent messageNotificationContent, com.zalmevel.app.imlib.domain.UISysMessage uiSysMessage);
    void onUserTransportReceived(com.zalmevel.app.imlib.model.User user, String content);
}
