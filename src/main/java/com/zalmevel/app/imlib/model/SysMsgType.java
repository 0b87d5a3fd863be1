package com.zalmevel.app.imlib.model;

public class SysMsgType {
    private String group;
    private Object type;
    public SysMsgType() {
    }
    public void setGroup(String a0) {
        this.group = a0;
    }
    public void setType(Object a0) {
        this.type = a0;
    }
}
