package com.zalmevel.app.imlib.notification;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * Decides whether a received message gets a notification (the app's do-not-disturb and
 * open-chat rules).
 */
public interface MessageInterceptor {
    boolean shouldNotify(UIMessage message, ChatTarget chatTarget);
}
