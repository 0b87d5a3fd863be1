package com.zalmevel.app.imlib.notification;

public class GlideNotification {
    public GlideNotification(android.content.Context a0, int a1, com.zalmevel.app.imlib.notification.MessageNotificationContent a2) {
        // TODO-CTOR
    }
    public void renderIcon() {
        // TODO-BODY
    }
}
