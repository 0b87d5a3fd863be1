package com.zalmevel.app.imlib.sdk.param;

public class RemindDataValue {
    public String content;
    public Object etype;
    public Object ha;
    public Object hs;
    public Object id;
    public Object me;
    public String method;
    public com.zalmevel.app.imlib.sdk.param.RemindPush push;
    public Object s;
    public Object v;
}
