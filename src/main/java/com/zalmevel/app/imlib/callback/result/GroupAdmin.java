/*
 * Pairs an int role with a user; callers set both public fields directly.
 */
package com.zalmevel.app.imlib.callback.result;

public class GroupAdmin {
    public int role;
    public com.zalmevel.app.imlib.model.User user;
}
