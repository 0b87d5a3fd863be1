package com.zalmevel.app.imlib.push.model;

public class PushMessage {
    public Object content;
    private Object badge;
    private Object chatTarget;
    private com.zalmevel.app.imlib.model.User from_user;
    private Object group;
    private com.zalmevel.app.imlib.model.Msg msg;
    private Object title;
    private Object unreadCount;
    public Object getBadge() {
        return badge;
    }
    public Object getChatTarget() {
        return chatTarget;
    }
    public com.zalmevel.app.imlib.model.User getFrom_user() {
        return from_user;
    }
    public Object getGroup() {
        return group;
    }
    public com.zalmevel.app.imlib.model.Msg getMsg() {
        return msg;
    }
    public Object getTitle() {
        return title;
    }
    public Object getUnreadCount() {
        return unreadCount;
    }
    public void setTitle(String a0) {
        this.title = a0;
    }
}
