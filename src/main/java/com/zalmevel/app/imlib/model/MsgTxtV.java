/*
 * Holds a text message's strings and a string-to-string map with no logic: every field starts
 * null, setters store values as given and getters hand them back unchanged, with no checks or
 * defaults.
 */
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
    /**
     * Returns the stored map itself, not a copy, so a caller that changes its entries changes this
     * object; there is no setter, so inside this class nothing ever fills the map.
     */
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
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    public void setMt(String mt) {
        this.mt = mt;
    }
    public void setN(String n) {
        this.n = n;
    }
    public void setScid(String scid) {
        this.scid = scid;
    }
    public void setSuid(String suid) {
        this.suid = suid;
    }
    public void setT(String t) {
        this.t = t;
    }
    public void setVv(String vv) {
        this.vv = vv;
    }
}
