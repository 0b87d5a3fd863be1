/*
 * One solitaire entry made of its text, an index i kept as a string, and a user, each with a
 * getter and setter.
 */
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
    public void setContent(String content) {
        this.content = content;
    }
    public void setI(String i) {
        this.i = i;
    }
    public void setUser(User user) {
        this.user = user;
    }
}
