package com.zalmevel.app.imlib.model;

public class SelectGroupTag {
    public Object content;
    public Object id;
}
