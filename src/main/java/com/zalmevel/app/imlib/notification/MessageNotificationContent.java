package com.zalmevel.app.imlib.notification;

public class MessageNotificationContent {
    private Object bitmap;
    private Object chatTarget;
    private String content;
    private String icon;
    private int messageType;
    private String msgId;
    private android.app.PendingIntent pendingIntent;
    private String title;
    private int type;
    public MessageNotificationContent(Object a0) {
        // TODO-CTOR
    }
    public Object getBitmap() {
        return bitmap;
    }
    public Object getChatTarget() {
        return chatTarget;
    }
    public String getContent() {
        return content;
    }
    public String getIcon() {
        return icon;
    }
    public int getMessageType() {
        return messageType;
    }
    public String getMsgId() {
        return msgId;
    }
    public android.app.PendingIntent getPendingIntent() {
        return pendingIntent;
    }
    public String getTitle() {
        return title;
    }
    public int getType() {
        return type;
    }
    public void setBitmap(android.graphics.Bitmap a0) {
        this.bitmap = a0;
    }
    public void setContent(String a0) {
        this.content = a0;
    }
    public void setIcon(String a0) {
        this.icon = a0;
    }
    public void setPendingIntent(android.app.PendingIntent a0) {
        this.pendingIntent = a0;
    }
    public void setTitle(String a0) {
        this.title = a0;
    }
    public void setType(int a0) {
        this.type = a0;
    }
}
