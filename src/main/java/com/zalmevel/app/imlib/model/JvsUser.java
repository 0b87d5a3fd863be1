package com.zalmevel.app.imlib.model;

public class JvsUser {
    private String c;
    private String u;
    public JvsUser() {
    }
    public String getC() {
        return c;
    }
    public String getU() {
        return u;
    }
    public void setC(String a0) {
        this.c = a0;
    }
    public void setU(String a0) {
        this.u = a0;
    }
}
