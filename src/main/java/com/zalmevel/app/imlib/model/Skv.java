package com.zalmevel.app.imlib.model;

public class Skv {
    private com.zalmevel.app.imlib.model.MsgEntity e;
    private Object t;
    public com.zalmevel.app.imlib.model.MsgEntity getE() {
        return e;
    }
    public Object getT() {
        return t;
    }
}
