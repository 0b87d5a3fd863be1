package com.zalmevel.app.imlib.sdk.param;

public class BatDelMsgParam {
    public Object msgids;
    public Object source;
    public BatDelMsgParam() {
    }
}
