/*
 * Connects the IM client's notices to the app's notification listener. init registers a single
 * NoticeHandler with WeaverIMClient. That handler reads the static interceptor and listener on
 * every event, so setMessageInterceptor and setMessageNotificationListener take effect whether
 * they are called before or after init. Chat messages pass through several filters (no listener,
 * own message, interceptor veto) before a MessageNotificationContent is built and handed on.
 * Strong reminders and user transports are forwarded unchanged.
 */
package com.zalmevel.app.imlib.notification;

import android.content.Context;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.User;

/**
 * Turns received messages, strong reminders and transports into calls on the app's notification
 * listener; an interceptor may hold a message back.
 */
public class MessageNotificationHandler {
    private static MessageInterceptor sInterceptor;
    private static MessageNotificationListener sListener;
    private static NoticeHandler sNoticeHandler;

    /** Starts listening to the IM client's notices. */
    public static synchronized void init(Context context) {
        // Makes repeated init calls no-ops, so the client never gets a second handler. Without
        // this, every message would be reported twice.
        if (sNoticeHandler != null) {
            return;
        }
        sNoticeHandler = new NoticeHandler() {
            @Override
            public void onMessageReceived(UIMessage message, ChatTarget chatTarget) {
                // Reads the listener once into a local, so the null check and the later call use
                // the same object even if it is replaced in between.
                MessageNotificationListener listener = sListener;
                // Drops messages sent by the logged-in user. A message without a sender is not
                // dropped by this check.
                if (listener == null || (message.sender != null && message.sender.isLoginUser())) {
                    return;
                }
                // With no interceptor set, every message that got this far is notified. Otherwise
                // shouldNotify returning false stops it.
                if (sInterceptor != null && !sInterceptor.shouldNotify(message, chatTarget)) {
                    return;
                }
                MessageNotificationContent content = new MessageNotificationContent(chatTarget);
                // Uses an empty title when the message has no sender. Icon, bitmap and pending
                // intent are left for the listener to fill, and type stays at 1.
                content.setTitle(message.sender == null ? "" : message.sender.getName());
                content.setContent(message.content);
                content.setMsgId(message.id);
                content.setMessageType(message.messageType);
                listener.onReceiveChatMessage(content, chatTarget, message);
            }

            @Override
            public void onNotifySendStrongRemindMsg(NotifySendStrongRemindMsgResult result) {
                // Reminders and transports skip the own-message and interceptor checks and are
                // dropped only when no listener is set.
                if (sListener != null) {
                    sListener.onReceiveStrongRemind(result);
                }
            }

            @Override
            public void onUserTransportReceived(User user, String content) {
                if (sListener != null) {
                    sListener.onUserTransportReceived(user, content);
                }
            }
        };
        // Registration happens only on the first init; the guard above keeps it from running
        // again.
        WeaverIMClient.registerNoticeHandler(sNoticeHandler);
    }

    public static void setMessageInterceptor(MessageInterceptor interceptor) {
        sInterceptor = interceptor;
    }

    public static void setMessageNotificationListener(MessageNotificationListener listener) {
        sListener = listener;
    }
}
