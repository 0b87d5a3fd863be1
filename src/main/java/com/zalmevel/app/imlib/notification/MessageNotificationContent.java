/*
 * Mutable holder for everything one IM notification shows. The conversation is fixed at
 * construction, and every other field is filled through setters. MessageNotificationHandler
 * creates one per received chat message, and GlideNotification reads it to post the notification.
 */
package com.zalmevel.app.imlib.notification;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import com.zalmevel.app.imlib.domain.ChatTarget;

/**
 * What one IM notification shows: title, text, icon (URL or bitmap), what a click opens, and its
 * kind (1 message, 2 reminder, 3 call).
 */
public class MessageNotificationContent {
    private final ChatTarget chatTarget;
    /**
     * A ready-made image. This is separate from icon, which is a URL that still has to be loaded.
     */
    private Bitmap bitmap;
    private String content;
    private String icon;
    /**
     * The kind of the underlying IM message. It is copied from the received message and differs
     * from type below.
     */
    private int messageType;
    private String msgId;
    private PendingIntent pendingIntent;
    private String title;
    /**
     * Starts at 1, so content that never calls setType is treated as a plain message.
     */
    private int type = 1;

    public MessageNotificationContent(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
    }

    public ChatTarget getChatTarget() {
        return chatTarget;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
