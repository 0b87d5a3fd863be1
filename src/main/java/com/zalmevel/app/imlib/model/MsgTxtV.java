package com.zalmevel.app.imlib.model;

public class MsgTxtV {
    private String i18n;
    private String id18n;
    private java.util.Map<String, String> kvs;
    private String vv;
    private String groupId;
    private String mt;
    private String n;
    private String scid;
    private String suid;
    private String t;
    public MsgTxtV() {
    }
    public String getI18n() {
        return i18n;
    }
    public String getId18n() {
        return id18n;
    }
    public java.util.Map<String, String> getKvs() {
        return kvs;
    }
    public String getVv() {
        return vv;
    }
    public String getN() {
        return n;
    }
    public String getT() {
        return t;
    }
    public String getScid() {
        return scid;
    }
    public String getSuid() {
        return suid;
    }
    public void setGroupId(String a0) {
        this.groupId = a0;
    }
    public void setMt(String a0) {
        this.mt = a0;
    }
    public void setN(String a0) {
        this.n = a0;
    }
    public void setScid(String a0) {
        this.scid = a0;
    }
    public void setSuid(String a0) {
        this.suid = a0;
    }
    public void setT(String a0) {
        this.t = a0;
    }
    public void setVv(String a0) {
        this.vv = a0;
    }
}
