/*
 * Read-only search hit that pairs a count and a type code with the related group, user and user
 * name, plus an untyped secret. With no setters, only reflection fills it.
 */
package com.zalmevel.app.imlib.callback.result;

public class MsgAdvanceResult {
    private int count;
    private com.zalmevel.app.imlib.callback.result.MsgGroup group;
    /**
     * Declared as Object, so check its runtime type before any cast.
     */
    private Object secret;
    private int type;
    private com.zalmevel.app.imlib.model.User user;
    private String userName;
    public int getCount() {
        return count;
    }
    public com.zalmevel.app.imlib.callback.result.MsgGroup getGroup() {
        return group;
    }
    public Object getSecret() {
        return secret;
    }
    public int getType() {
        return type;
    }
    public com.zalmevel.app.imlib.model.User getUser() {
        return user;
    }
    public String getUserName() {
        return userName;
    }
}
