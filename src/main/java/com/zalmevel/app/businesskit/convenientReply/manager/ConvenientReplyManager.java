package com.zalmevel.app.businesskit.convenientReply.manager;

import com.zalmevel.app.imlib.notification.MessageNotificationContent;
import com.zalmevel.app.imlib.notification.MessageNotificationManager;
import com.zalmevel.app.util.UtilContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Message notifications of chats, shown through the system notifications, and the most recent
 * ones kept for the quick-reply panel. While the panel is visible new ones are only kept (the user
 * sees them there).
 */
public class ConvenientReplyManager {

    public static final int MAX_KEPT = 10;

    private static final ConvenientReplyManager INSTANCE = new ConvenientReplyManager();

    private final List<MessageNotificationContent> notifications = new ArrayList<>();
    private boolean convenientReplyVisible;

    public static ConvenientReplyManager getInstance() {
        return INSTANCE;
    }

    private ConvenientReplyManager() {
    }

    public synchronized void addNotification(MessageNotificationContent content) {
        if (content == null) {
            return;
        }
        notifications.add(0, content);
        while (notifications.size() > MAX_KEPT) {
            notifications.remove(notifications.size() - 1);
        }
        if (!convenientReplyVisible) {
            MessageNotificationManager.showNotification(UtilContext.getApp(), content);
        }
    }

    public synchronized List<MessageNotificationContent> getNotifications() {
        return new ArrayList<>(notifications);
    }

    public synchronized boolean isConvenientReplyVisible() {
        return convenientReplyVisible;
    }

    public synchronized void setConvenientReplyVisible(boolean visible) {
        convenientReplyVisible = visible;
    }
}
