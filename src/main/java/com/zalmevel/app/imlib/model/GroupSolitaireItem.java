package com.zalmevel.app.imlib.model;

public class GroupSolitaireItem {
    private String content;
    private String i;
    private User user;
    public GroupSolitaireItem() {
    }
    public String getContent() {
        return content;
    }
    public String getI() {
        return i;
    }
    public User getUser() {
        return user;
    }
    public void setContent(String a0) {
        this.content = a0;
    }
    public void setI(String a0) {
        this.i = a0;
    }
    public void setUser(User a0) {
        this.user = a0;
    }
}
