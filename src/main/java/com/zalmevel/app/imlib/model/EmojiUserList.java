/*
 * One emoji, a count held as total, and a list of users, all filled from outside and read-only
 * here.
 */
package com.zalmevel.app.imlib.model;

public class EmojiUserList {
    private String emoji;
    private int total;
    private java.util.List<com.zalmevel.app.imlib.model.User> users;
    public String getEmoji() {
        return emoji;
    }
    public int getTotal() {
        return total;
    }
    public java.util.List<com.zalmevel.app.imlib.model.User> getUsers() {
        return users;
    }
}
