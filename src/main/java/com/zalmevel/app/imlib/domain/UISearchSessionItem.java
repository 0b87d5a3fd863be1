package com.zalmevel.app.imlib.domain;

public class UISearchSessionItem {
    public Object chatTarget;
    public Object ext_type;
    public Object gext;
    public Object icon;
    public Object last_time;
    public Object match;
    public String name;
    public String remark;
    public UISearchSessionItem() {
    }
}
