package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;

/**
 * Answer of the pick-conversations screen: the users and conversations picked and the message
 * typed; with mentions when the screen offered them.
 */
public abstract class SelectInfoCallback {
    public abstract void onSelectCallback(ArrayList<User> users, ArrayList<String> conversations, String message);

    /** Picks with mentions; the mentions are dropped unless overridden. */
    public void onSelectCallback(ArrayList<User> users, ArrayList<String> conversations, ArrayList<AtTarget> atTargets, String message) {
        onSelectCallback(users, conversations, message);
    }
}
