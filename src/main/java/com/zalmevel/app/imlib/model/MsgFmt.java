/*
 * Exposes five fields, among them a nested MsgExtendInfo and a string map, through getters only;
 * no setter or constructor in the class assigns them.
 */
package com.zalmevel.app.imlib.model;

public class MsgFmt {
    private com.zalmevel.app.imlib.model.MsgExtendInfo dyp;
    private String fz;
    private java.util.Map<String,String> kvs;
    private String ts;
    private String tt;
    public com.zalmevel.app.imlib.model.MsgExtendInfo getDyp() {
        return dyp;
    }
    public String getFz() {
        return fz;
    }
    public java.util.Map<String,String> getKvs() {
        return kvs;
    }
    public String getTs() {
        return ts;
    }
    public String getTt() {
        return tt;
    }
}
