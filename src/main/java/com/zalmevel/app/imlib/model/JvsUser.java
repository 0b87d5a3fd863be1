/*
 * A pair of strings, c and u, each with a getter and setter.
 */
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
    public void setC(String c) {
        this.c = c;
    }
    public void setU(String u) {
        this.u = u;
    }
}
