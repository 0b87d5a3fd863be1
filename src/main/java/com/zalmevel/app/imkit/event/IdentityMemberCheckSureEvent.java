package com.zalmevel.app.imkit.event;

/**
 * The identity member picker was confirmed; hasloginUser tells whether the login user was picked.
 */
public class IdentityMemberCheckSureEvent {

    public boolean hasloginUser;

    public IdentityMemberCheckSureEvent(boolean hasloginUser) {
        this.hasloginUser = hasloginUser;
    }
}
