/*
 * A single JvsUser under nameData, a list of them under unameData, and unum kept as a string; all
 * read-only here.
 */
package com.zalmevel.app.imlib.model;

public class JvsData {
    private com.zalmevel.app.imlib.model.JvsUser nameData;
    private java.util.List<com.zalmevel.app.imlib.model.JvsUser> unameData;
    private String unum;
    public com.zalmevel.app.imlib.model.JvsUser getNameData() {
        return nameData;
    }
    public java.util.List<com.zalmevel.app.imlib.model.JvsUser> getUnameData() {
        return unameData;
    }
    public String getUnum() {
        return unum;
    }
}
