package com.zalmevel.app.businesskit.module.message.ui;

import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

/**
 * Gives the members an audio/video call from a chat is placed with.
 */
public interface GetCallMemberProvider {

    /**
     * @param callType audio or video, as the call option says
     * @param callBack receives the users to call
     */
    void getCallMember(int callType, Provider<List<User>> callBack);
}
