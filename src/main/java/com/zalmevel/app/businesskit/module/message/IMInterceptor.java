package com.zalmevel.app.businesskit.module.message;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.Utils;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.notification.MessageInterceptor;

/**
 * Decides which incoming messages raise a notification: none while the system blocks the app's
 * notifications (read again by initPushConfig after each login), none for the user's own
 * messages, and none for the chat that is open on screen.
 */
public class IMInterceptor implements MessageInterceptor {

    private volatile boolean pushEnabled = true;

    private IMInterceptor() {
    }

    private static class SingletonHolder {
        private static final IMInterceptor INSTANCE = new IMInterceptor();
    }

    public static IMInterceptor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void initPushConfig() {
        pushEnabled = NotificationManagerCompat.from(Utils.getApp()).areNotificationsEnabled();
    }

    @Override
    public boolean shouldNotify(UIMessage message, ChatTarget chatTarget) {
        if (!pushEnabled || message == null) {
            return false;
        }
        if (message.sender != null && message.sender.isLoginUser()) {
            return false;
        }
        ChatTarget current = WeaverContext.getCurrentChatTarget();
        return current == null || chatTarget == null || !current.equals(chatTarget);
    }
}
