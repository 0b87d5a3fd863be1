package com.zalmevel.app.imkit.callback;

import com.zalmevel.app.imlib.model.User;

import java.util.HashSet;

/**
 * Users picked in the contact selector.
 */
public abstract class UserCallBack {

    public abstract void onSelectCallback(HashSet<User> users);
}
