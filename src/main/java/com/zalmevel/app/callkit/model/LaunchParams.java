/*
 * An immutable bundle of a call's setup values, built in one constructor call and read through
 * public final fields. CallService keeps one of these while a call runs and logs its channelName.
 */
package com.zalmevel.app.callkit.model;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;

/** Everything a call is started with: the target, the members and the channel the backend issued. */
public class LaunchParams {
    public final int avChatOption;
    public final ChatTarget chatTarget;
    public final User caller;
    public final User me;
    public final ArrayList<User> members;
    /**
     * appId, mode, whetherPrivate, ipList and verifyDomainName are typed Object, so their shape is
     * whatever the caller passes in.
     */
    public final Object appId;
    public final String channelName;
    public final String channelKey;
    public final User starter;
    public final String callType;
    public final Object mode;
    public final Object whetherPrivate;
    public final Object ipList;
    public final Object verifyDomainName;

    /**
     * Stores each argument as given, with no checks and no copies. members is therefore the
     * caller's own list, and later changes to it show through here.
     */
    public LaunchParams(int avChatOption, ChatTarget chatTarget, User caller, User me, ArrayList<User> members,
                        Object appId, String channelName, String channelKey, User starter, String callType,
                        Object mode, Object whetherPrivate, Object ipList, Object verifyDomainName) {
        this.avChatOption = avChatOption;
        this.chatTarget = chatTarget;
        this.caller = caller;
        this.me = me;
        this.members = members;
        this.appId = appId;
        this.channelName = channelName;
        this.channelKey = channelKey;
        this.starter = starter;
        this.callType = callType;
        this.mode = mode;
        this.whetherPrivate = whetherPrivate;
        this.ipList = ipList;
        this.verifyDomainName = verifyDomainName;
    }
}
