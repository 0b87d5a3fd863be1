package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.callback.result.SimpleUser;

/**
 * The conversation messages are deleted from: a group (flag 1, group_id) or a single chat (flag 0, user).
 */
public class BatDelMsgSource {
    public int flag;
    public long group_id;
    public String secret_token;
    public SimpleUser user;
    public BatDelMsgSource() {
    }
}
