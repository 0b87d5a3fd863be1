package com.zalmevel.app.imlib.callback.result;

public class MsgGroup {
    private Object avatar;
    private Object ext;
    private Object ext_type;
    private Object gext;
    private long id;
    private Object mark;
    private Object name;
    private Object onoff;
    private String remark;
    public Object getAvatar() {
        return avatar;
    }
    public Object getExt() {
        return ext;
    }
    public Object getExt_type() {
        return ext_type;
    }
    public Object getGext() {
        return gext;
    }
    public long getId() {
        return id;
    }
    public Object getMark() {
        return mark;
    }
    public Object getName() {
        return name;
    }
    public Object getOnoff() {
        return onoff;
    }
    public String getRemark() {
        return remark;
    }
}
