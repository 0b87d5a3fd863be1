package com.zalmevel.app.util.bean;

/** A choice of the "handle later" dialog: its label and type. */
public class AutoStatus {
    public String auto_name;
    public int auto_type;
}
