package com.zalmevel.app.imlib.notification;

public interface MessageNotificationListener {
    void onReceiveChatMessage(com.zalmevel.app.imlib.notification.MessageNotificationContent a0, com.zalmevel.app.imlib.domain.ChatTarget a1, com.zalmevel.app.imlib.domain.UIMessage a2);
    void onReceiveStrongRemind(com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult a0);
    void onReceiveSystemMessage(com.zalmevel.app.imlib.notification.MessageNotificationContent a0, com.zalmevel.app.imlib.domain.UISysMessage a1);
    void onUserTransportReceived(com.zalmevel.app.imlib.model.User a0, String a1);
}
