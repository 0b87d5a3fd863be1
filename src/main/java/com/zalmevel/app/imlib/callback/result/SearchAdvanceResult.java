package com.zalmevel.app.imlib.callback.result;

public class SearchAdvanceResult {
    public String avatar;
    public Object ext_type;
    public Object gext;
    public Object id;
    public Object mark;
    public Object match;
    public String name;
    public Object num;
    public Object onoff;
    public String remark;
}
