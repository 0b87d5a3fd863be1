package com.zalmevel.app.imlib.model;

public class MsgSource {
    private String c;
    private Object f;
    private String fc;
    private String fu;
    private String g;
    private String id;
    private String ids;
    private com.zalmevel.app.imlib.model.MsgTxt st;
    private String u;
    public MsgSource() {
    }
    public String getC() {
        return c;
    }
    public Object getF() {
        return f;
    }
    public String getFc() {
        return fc;
    }
    public String getFu() {
        return fu;
    }
    public String getG() {
        return g;
    }
    public String getId() {
        return id;
    }
    public String getIds() {
        return ids;
    }
    public com.zalmevel.app.imlib.model.MsgTxt getSt() {
        return st;
    }
    public String getU() {
        return u;
    }
    public void setC(String a0) {
        this.c = a0;
    }
    public void setF(String a0) {
        this.f = a0;
    }
    public void setG(String a0) {
        this.g = a0;
    }
    public void setId(String a0) {
        this.id = a0;
    }
    public void setSt(com.zalmevel.app.imlib.model.MsgTxt a0) {
        this.st = a0;
    }
    public void setU(String a0) {
        this.u = a0;
    }
}
