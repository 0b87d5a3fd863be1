package com.zalmevel.app.imlib.model;

/**
 * A user in a group-solitaire entry: cid (c) and uid (u).
 */
public class CuUser {
    private String c;
    private String u;

    public CuUser(String c, String u) {
        this.c = c;
        this.u = u;
    }

    public String getC() {
        return c;
    }

    public String getU() {
        return u;
    }
}
