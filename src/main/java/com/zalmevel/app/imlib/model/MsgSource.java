/*
 * Holds nine fields about a message source, including a nested MsgTxt in st, with getters for all
 * nine and setters for six. f is declared as Object, but setF accepts only a String. When Gson
 * fills f while parsing a MsgTxt, it can hold a map, list, number or string, depending on the
 * JSON. Code reading getF must therefore check the type before casting.
 */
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
    public void setC(String c) {
        this.c = c;
    }
    public void setF(String f) {
        this.f = f;
    }
    public void setG(String g) {
        this.g = g;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setSt(com.zalmevel.app.imlib.model.MsgTxt st) {
        this.st = st;
    }
    public void setU(String u) {
        this.u = u;
    }
}
