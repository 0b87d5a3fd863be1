package com.zalmevel.app.imlib.sdk.param;

/**
 * Request to delete the messages msgids of one conversation for the login user.
 */
public class BatDelMsgParam {
    public java.util.List<String> msgids;
    public BatDelMsgSource source;
    public BatDelMsgParam() {
    }
}
