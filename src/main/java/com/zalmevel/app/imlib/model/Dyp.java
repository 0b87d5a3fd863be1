package com.zalmevel.app.imlib.model;

public class Dyp {
    public java.util.Map<String, String> kvs = new java.util.HashMap<>();
    private Object desc;
    private Object icon;
    private String title;
    private Object v;
    public Dyp() {
    }
    public void setDesc(Object a0) {
        this.desc = a0;
    }
    public void setIcon(Object a0) {
        this.icon = a0;
    }
    public void setTitle(String a0) {
        this.title = a0;
    }
    public void setV(Object a0) {
        this.v = a0;
    }
}
