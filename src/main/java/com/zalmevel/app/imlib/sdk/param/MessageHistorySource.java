/*
 * Conversation a history request reads from: flag, group_id, secret_token and user. All are set
 * through setters only.
 */
package com.zalmevel.app.imlib.sdk.param;

public class MessageHistorySource {
    private int flag;
    private long group_id;
    private String secret_token;
    private com.zalmevel.app.imlib.callback.result.SimpleUser user;
    public MessageHistorySource() {
    }
    public void setFlag(int flag) {
        this.flag = flag;
    }
    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }
    public void setSecret_token(String secret_token) {
        this.secret_token = secret_token;
    }
    public void setUser(com.zalmevel.app.imlib.callback.result.SimpleUser user) {
        this.user = user;
    }
}
